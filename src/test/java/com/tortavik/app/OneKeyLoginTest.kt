/*
 * Drives the one-key login that the "开始" button on the "加速" tab opens when the app state is
 * cleared, with no session. A carrier page shown as an AlertDialog offers the verified number,
 * masked. Its neutral button hands over to the SMS login dialog and its positive button logs in
 * through the backend. The system property set before each test supplies that number, and
 * TestSupport.startBackend clears the in-memory app state so both scenarios start logged out.
 */
package com.tortavik.app

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        // The number the carrier check reports as verified; the carrier page shows it as
        // 137****1111, keeping the first three and last four digits.
        System.setProperty("umverify.phone", "13700001111")
        TestSupport.startBackend()
    }

    /**
     * Closed dialogs stay in Robolectric's shown list, so filtering on isShowing skips them and
     * the last one still showing is the carrier page; last throws if none is showing.
     */
    private fun carrierPage() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

    @Test
    fun carrierTokenLogsInAndTheOtherWayHandsOverToTheLoginDialog() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // The press waits until the app holds the public config loaded from the backend.
            TestSupport.await(rule) { App.publicConfig != null }
            rule.onNodeWithText("加速").performClick()
            rule.onNodeWithText("开始").performClick()
            // The carrier page is a platform AlertDialog, not a Compose node, so it is found
            // through Robolectric's dialog list, polling in real time until one shows.
            TestSupport.await(rule) { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
            assertEquals("137****1111", shadowOf(carrierPage()).message.toString())

            // "700001": the user picks another way, which is the normal login dialog.
            carrierPage().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            rule.onNodeWithText("请输入手机号").assertExists()
            rule.onNodeWithContentDescription("关闭").performClick()
        }
        // A later screen: the carrier page answers the screen that opened it.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText("加速").performClick()
            rule.onNodeWithText("开始").performClick()
            TestSupport.await(rule) { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
            carrierPage().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            rule.onNodeWithText("请输入手机号").assertExists()
            // Handing over to the login dialog also resets the view model's "loading" value to
            // "-1".
            scenario.onActivity { assertEquals("-1", it.baseViewModel.values.value["loading"]) }
            rule.onNodeWithContentDescription("关闭").performClick()

            rule.onNodeWithText("开始").performClick()
            TestSupport.await(rule) { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
            carrierPage().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The login completes on backend threads, so this polls until RouterUtils reports a
            // session; the log line then confirms the backend logged in the number set in setUp.
            TestSupport.await(rule) { RouterUtils.isLogin() }
            assertTrue(ShadowToast.showedToast("登录成功"))
            assertTrue(Backend.log.any { it == "login of user 2 (13700001111)" })
        }
    }
}
