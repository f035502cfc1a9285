/*
 * Tests the wallet flows. Recharge input is checked, an order is placed through the backend, and
 * the payment screen polls until the order is paid. The withdraw path has its own checks, and the
 * balance history pages and shows an empty state. Each test logs in and runs MainActivity once, so
 * App.userConfig is loaded before the wallet screens open. The fixed 360×800 dp screen keeps the
 * node positions that pickTheFirstRechargeMethod relies on.
 */
package com.tortavik.app

import android.content.Intent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.tortavik.app.ui.mine.BalanceHistoryActivity
import com.tortavik.app.ui.mine.StartPayActivity
import com.tortavik.app.ui.mine.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /** Logs in and loads the user config, as the main screen does. */
    private fun loginWithConfig(mobile: String) {
        TestSupport.loginAs(mobile)
        // The scenario closes once the config is in, and App.userConfig stays set for the screens
        // launched afterwards.
        ActivityScenario.launch(MainActivity::class.java).use { TestSupport.await(rule) { App.userConfig != null } }
    }

    /**
     * Bounds of the single node whose text contains the string; fetching fails if no node or
     * several nodes match.
     */
    private fun bounds(text: String): Rect = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot

    /** The method cells are the clickables between the amount grid and the submit button. */
    private fun pickTheFirstRechargeMethod() {
        // The method cells are found by position: clickable nodes wholly below the "¥ 30" cell and
        // above the submit button. For example, with the amount cell ending at y=300 and the
        // button starting at y=700, a cell spanning 320 to 380 counts.
        val amounts = bounds("¥ 30")
        val submit = bounds("立即充值")
        val methods = { rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > amounts.bottom && it.boundsInRoot.bottom < submit.top } }
        // The pay list comes from the backend, so this waits until both method cells are laid out.
        TestSupport.await(rule) { methods().size == 2 }
        val alipay = methods().first()
        // Matching on the fetched node's semantics id targets exactly that node again for the
        // click.
        rule.onNode(SemanticsMatcher("alipay") { it.id == alipay.id }).performClick()
    }

    @Test
    fun anOrderIsCheckedPlacedAndReachesTheUnpaidPaymentStep() {
        loginWithConfig("13800000003")
        var started: Intent? = null
        ActivityScenario.launch(WalletActivity::class.java).use { scenario ->
            rule.onNodeWithText("128.50").assertExists()
            rule.onNodeWithText("立即提现").performClick()
            // Withdrawing with no amount chosen is stopped in the app with a toast.
            assertEquals("请选择金额", ShadowToast.getTextOfLatestToast())

            rule.onNodeWithText("余额充值").performClick()
            rule.onNodeWithText("¥ 30", substring = true).performClick()
            rule.onNodeWithText("立即充值").performClick()
            // With an amount but no method, the app only toasts; the single order checked later
            // shows that no order was placed here.
            TestSupport.await(rule) { ShadowToast.getTextOfLatestToast() == "请选择余额充值方式" }

            pickTheFirstRechargeMethod()
            rule.onNodeWithText("立即充值").performClick()
            TestSupport.await(rule) {
                // nextStartedActivity removes the intent it returns, so later polls give null; the
                // elvis operator keeps the intent already found.
                scenario.onActivity { started = shadowOf(it).nextStartedActivity ?: started }
                started != null
            }
        }
        assertEquals(StartPayActivity::class.java.name, started!!.component?.className)
        val order = Backend.orders.single()
        assertEquals(order.key, started!!.getStringExtra("key"))
        // The backend stores the amount the app sent for the "¥ 30" cell as 30.
        assertEquals(30, order.money)

        ActivityScenario.launch<StartPayActivity>(started).use { scenario ->
            TestSupport.await(rule) {
                rule.onAllNodes(androidx.compose.ui.test.hasText("未支付，等待支付结果...")).fetchSemanticsNodes().isNotEmpty()
            }
            scenario.onActivity {
                val pay = shadowOf(it).nextStartedActivity
                // The payment screen opens the cashier link through the alipays scheme, and only
                // that prefix is checked.
                assertTrue(pay.dataString!!.startsWith("alipays://platformapi/startapp?appId=20000067&url="))
            }
            // The billing stand-in leaves orders unpaid; only a test marks one paid.
            order.status = "paid"
            // Moving the Compose clock 3100 ms forward lets the screen query the order again and
            // find it paid.
            rule.mainClock.advanceTimeBy(3100)
            TestSupport.await(rule) { rule.onAllNodes(androidx.compose.ui.test.hasText("支付成功")).fetchSemanticsNodes().isNotEmpty() }
            // Success clears the polling key to an empty string.
            scenario.onActivity { assertEquals("", it.baseViewModel.values.value["pollingKey"]) }
        }
    }

    @Test
    fun aRechargeMethodIsNotSentForAWithdrawal() {
        loginWithConfig("13800000003")
        // The order count before the attempt; the withdrawal must leave it unchanged.
        val orderCount = Backend.orders.size
        ActivityScenario.launch(WalletActivity::class.java).use {
            rule.onNodeWithText("余额充值").performClick()
            pickTheFirstRechargeMethod()
            rule.onNodeWithText("在线提现").performClick()
            // "10" is a withdraw amount, and the method picked on the recharge tab does not count
            // for withdrawing, so the app asks for a withdraw method and sends nothing.
            rule.onNodeWithText("10").performClick()
            rule.onNodeWithText("立即提现").performClick()
            assertEquals("请选择提现到账方式", ShadowToast.getTextOfLatestToast())
            assertEquals(orderCount, Backend.orders.size)
        }
    }

    @Test
    fun balanceHistoryPagesAndShowsItsEmptyState() {
        loginWithConfig("13522224444")
        ActivityScenario.launch(BalanceHistoryActivity::class.java).use {
            rule.onNodeWithText("没有账单数据").assertExists()
        }
        // Records are added straight to the backend's user, and the history endpoint returns them
        // newest first, so "记录12" leads the list and "记录1" ends it.
        val user = Backend.users.first { it.mobile == "13522224444" }
        for (i in 1..12) {
            user.records.add(mapOf("thing_type" to "签到", "create_time" to "2026-12-0$i", "thing_desc" to "记录$i", "amount" to "0.00"))
        }
        ActivityScenario.launch(BalanceHistoryActivity::class.java).use {
            TestSupport.await(rule) { rule.onAllNodes(androidx.compose.ui.test.hasText("记录12")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasScrollAction()).performScrollToIndex(9)
            TestSupport.await(rule) {
                // Index 11 exists only after the next page is fetched, so the scroll is retried
                // until it succeeds.
                runCatching { rule.onNode(hasScrollAction()).performScrollToIndex(11) }.isSuccess
            }
            rule.onNodeWithText("记录1").assertExists()
        }
    }
}
