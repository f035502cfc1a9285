/*
 * Tests the login dialog, which a logged-out user reaches by tapping start on the fast tab. The
 * cases are SMS login, WeChat login with phone binding, the resend countdown, and the input
 * checks. The backend is started without a login, and codes are read from its record of sent
 * messages. Fields are picked by their index among text fields inside the dialog: 0 is the phone
 * number and 1 the code.
 */
package com.tortavik.app

import android.app.AlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startBackend()
    }

    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index]

    /**
     * Two nodes in the dialog carry the login text; the second is the one clicked as the button.
     */
    private fun loginButton() = rule.onAllNodes(hasText("登录") and hasAnyAncestor(isDialog()))[1]

    /**
     * The backend's error messages appear in a platform AlertDialog, so the newest one shown holds
     * the message.
     */
    private fun alertDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    private fun dialogMessage() = shadowOf(alertDialog()).message.toString()

    /** A guarded action while logged out (the Fast tab's start button) brings up the dialog. */
    private fun openLoginDialog() {
        TestSupport.await(rule) { App.publicConfig != null }
        rule.onNodeWithText("加速").performClick()
        rule.onNodeWithText("开始").performClick()
        rule.onNodeWithText("请输入手机号").assertExists()
    }

    @Test
    fun smsLoginWithTheCodeFromTheBackend() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openLoginDialog()
            field(0).performTextInput("13912345678")
            rule.onNodeWithText("获取验证码").performClick()
            TestSupport.await(rule) { Backend.lastCode("13912345678") != null }
            val code = Backend.lastCode("13912345678")!!
            rule.onNodeWithText("我已阅读并同意").performClick()

            // Picks a code that surely differs from the real one: all ones if the real one is all
            // zeros, all zeros otherwise.
            field(1).performTextInput(if (code == "000000") "111111" else "000000")
            loginButton().performClick()
            TestSupport.await(rule) { alertDialog() != null }
            assertEquals("验证码错误或已过期", dialogMessage())
            assertFalse(RouterUtils.isLogin())

            // The field is cleared first, because typing appends to the wrong code already there.
            field(1).performTextClearance()
            field(1).performTextInput(code)
            loginButton().performClick()
            TestSupport.await(rule) { App.userConfig != null }
            assertTrue(RouterUtils.isLogin())
            assertTrue(ShadowToast.showedToast("登录成功"))
            // The user logged in by SMS must end up with group_id 1.
            assertEquals(1, App.userInfo?.group_id)
            rule.onNodeWithText("请输入手机号").assertDoesNotExist()
        }
    }

    @Test
    fun wechatLoginOfANewUserFinishesByBindingAPhone() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openLoginDialog()
            rule.onNodeWithText("微信登录").performClick()
            // The WeChat pane is one tap target: the caller's click is not set again on its logo.
            val agreement = rule.onNodeWithText("我已阅读并同意").fetchSemanticsNode().boundsInRoot
            val close = rule.onNodeWithContentDescription("关闭").fetchSemanticsNode().boundsInRoot
            // Exactly one clickable node may lie between the close icon and the agreement line:
            // the pane itself.
            assertEquals(1, rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes()
                .count { it.boundsInRoot.top >= close.bottom && it.boundsInRoot.bottom <= agreement.top })
            rule.onNodeWithText("我已阅读并同意").performClick()
            loginButton().performClick()

            TestSupport.await(rule) { rule.onAllNodes(hasText("绑定手机号")).fetchSemanticsNodes().isNotEmpty() }
            assertFalse(RouterUtils.isLogin())
            field(0).performTextInput("13655556666")
            rule.onNodeWithText("获取验证码").performClick()
            TestSupport.await(rule) { Backend.lastCode("13655556666") != null }
            // The binding code request must show scene 105 in its log line. After binding, the
            // phone user holds an openid.
            assertTrue(Backend.log.last().contains("scene 105"))
            field(1).performTextInput(Backend.lastCode("13655556666")!!)
            // Of the two nodes with the bind text, the second is clicked to submit.
            rule.onAllNodes(hasText("绑定手机号"))[1].performClick()

            TestSupport.await(rule) { RouterUtils.isLogin() }
            assertTrue(ShadowToast.showedToast("登录成功"))
            assertTrue(Backend.users.first { it.mobile == "13655556666" }.openid != null)
            rule.onNodeWithText("绑定手机号").assertDoesNotExist()
        }
    }

    @Test
    fun theSendButtonComesBackWhenTheCountdownEndsWithoutItsLastTick() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openLoginDialog()
            field(0).performTextInput("13912345678")
            rule.onNodeWithText("获取验证码").performClick()
            // The button reads 59 seconds right after sending.
            TestSupport.await(rule) { rule.onAllNodes(hasText("59秒后重发")).fetchSemanticsNodes().isNotEmpty() }
            // The main thread is held past the end (the device slept), so the timer's next message
            // finds no time left and only finishes.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
            rule.onNodeWithText("重新获取").assertExists()
        }
    }

    @Test
    fun checksStopTheLoginBeforeAnyRequest() {
        // The backend log keeps earlier entries, so only entries after this size are checked.
        val logSize = Backend.log.size
        ActivityScenario.launch(MainActivity::class.java).use {
            openLoginDialog()
            // Seven digits fail the phone check for both the login and send buttons. Appending
            // 5678 gives eleven digits, after which the code check and then the agreement check
            // fail in turn.
            field(0).performTextInput("1391234")
            loginButton().performClick()
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
            rule.onNodeWithText("获取验证码").performClick()
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

            field(0).performTextInput("5678")
            loginButton().performClick()
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

            field(1).performTextInput("123456")
            loginButton().performClick()
            assertEquals("请先阅读并同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast())
            // No SMS or login entry may appear in the log, so each check stops the flow before any
            // request.
            assertTrue(Backend.log.drop(logSize).none { it.startsWith("SMS to") || it.startsWith("login") })
        }
    }
}
