/*
 * Tests the connection flow with the nodes the backend serves to a logged-in member. It covers
 * connecting and disconnecting from the fast tab, and how the nodes split into cross-border and
 * return lists. It also checks the toast for a user without a subscription address, and picking a
 * node on the node screen.
 */
package com.tortavik.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.fennetro.main.BoxApp
import com.tortavik.app.ui.fast.SelectNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VpnTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /** A member's login brings the subscription's nodes. */
    private fun loginWithNodes() {
        // The backend gives this user a subscription address, so the nodes load once the main
        // screen fetches the user config.
        TestSupport.loginAs("13800000003")
    }

    @Test
    fun theFastButtonConnectsAndDisconnects() {
        loginWithNodes()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { BoxApp.getInstance().firstNode() != null }
            rule.onNodeWithText("加速").performClick()
            rule.onNodeWithText("29天", substring = true).assertExists()
            rule.onNodeWithText("开始").performClick()
            // From here the Compose clock moves only through advanceTimeBy, so exactly 1500 ms
            // pass before the connection state is read; autoAdvance is switched back on before the
            // scenario closes.
            rule.mainClock.autoAdvance = false
            rule.mainClock.advanceTimeBy(1500)
            // The first node, tag hk-01, is shown as "香港 01" and is the one connected.
            assertEquals("hk-01", App.nowNode?.tag)
            scenario.onActivity { assertTrue(it.baseViewModel.connectStatus.value) }
            rule.onNodeWithText("连接时长").assertExists()
            rule.onNodeWithText("香港 01").assertExists()

            rule.onNodeWithText("停止").performClick()
            // Disconnecting clears App.nowNode off the main thread, so this polls in real time
            // before advancing the paused clock.
            TestSupport.await(rule) { App.nowNode == null }
            rule.mainClock.advanceTimeBy(1500)
            scenario.onActivity { assertTrue(!it.baseViewModel.connectStatus.value) }
            rule.onNodeWithText("开始").assertExists()
            rule.mainClock.autoAdvance = true
        }
    }

    @Test
    fun subscriptionNodesFillBothTabsAndAnEmptyOneShowsItsToast() {
        loginWithNodes()
        ActivityScenario.launch(MainActivity::class.java).use {
            TestSupport.await(rule) { BoxApp.getInstance().returnNodes.isNotEmpty() }
            // The three nodes split into two cross-border ones, in this order, and one return
            // node.
            assertEquals(listOf("hk-01", "jp-01"), BoxApp.getInstance().crossBorderNodes.map { it.tag })
            assertEquals(listOf("cn-01"), BoxApp.getInstance().returnNodes.map { it.tag })
        }
        // For this user the backend sends an empty subscription address, which the app reports
        // with a toast.
        TestSupport.loginAs("13511112222")
        ActivityScenario.launch(MainActivity::class.java).use {
            TestSupport.await(rule) { ShadowToast.showedToast("订阅地址为空") }
        }
    }

    @Test
    fun aGroupThreeUserPicksANodeAndIsConnectedToIt() {
        loginWithNodes()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { BoxApp.getInstance().returnNodes.isNotEmpty() }
            rule.onNodeWithText("加速").performClick()
            rule.onNodeWithText("选择线路").performClick()
            scenario.onActivity {
                // The tap only records the start of SelectNodeActivity, because Robolectric does
                // not open it, so the next scenario launches that screen directly.
                assertEquals(SelectNodeActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
        ActivityScenario.launch(SelectNodeActivity::class.java).use {
            rule.onNodeWithText("日本 01").performClick()
            // Picking a node connects to it, and App.nowNode is set asynchronously.
            TestSupport.await(rule) { App.nowNode != null }
            assertEquals("jp-01", App.nowNode?.tag)
            // Switching to the "回国专线" tab lists the return node and hides the cross-border ones.
            rule.onNodeWithText("回国专线").performClick()
            rule.onNodeWithText("回国 上海").assertExists()
            rule.onNodeWithText("日本 01").assertDoesNotExist()
        }
    }
}
