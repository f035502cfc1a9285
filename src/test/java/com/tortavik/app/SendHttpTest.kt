/*
 * Checks how SendHttp reacts to a response code or a network error: which callback runs, which
 * messages surface as dialogs, and what happens to the loading state and the session. The first
 * two tests feed ready-made Observables, so no request is sent. The last one runs against the
 * backend with a token it never issued.
 */
package com.tortavik.app

import android.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.tortavik.app.utils.KvStore
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.http.SendHttp
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SendHttpTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startBackend()
    }

    /**
     * Messages of every AlertDialog shown so far, closed ones included, in the order they were
     * shown.
     */
    private fun messages() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message.toString() }

    @Test
    fun errorCodesShowTheMessageUnlessSuccessHandlesThem() {
        ActivityScenario.launch(MainActivity::class.java).use {
            val failed = ArrayList<String?>()
            val succeeded = ArrayList<Int>()
            // Code 400 reaches fail and also shows its message as a dialog, while -2 reaches fail
            // without a dialog. With errHandle set, 1001 reaches the success block, as does 200.
            SendHttp(Observable.just(BaseResponse<Any>(400, "金额错误", null)), fail = { failed.add(it) }) { succeeded.add(it.code) }
            SendHttp(Observable.just(BaseResponse<Any>(-2, "静默", null)), fail = { failed.add(it) }) { succeeded.add(it.code) }
            SendHttp(Observable.just(BaseResponse<Any>(1001, "请绑定手机号", null)), errHandle = true) { succeeded.add(it.code) }
            SendHttp(Observable.just(BaseResponse<Any>(200, "ok", null))) { succeeded.add(it.code) }
            rule.waitForIdle()
            assertEquals(setOf("金额错误", "静默"), failed.toSet())
            assertEquals(setOf(1001, 200), succeeded.toSet())
            assertEquals(listOf("金额错误"), messages())
        }
    }

    @Test
    fun aNetworkFailureShowsTheTimeoutTextAndHidesTheLoading() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            SendHttp(Observable.error<BaseResponse<Any>>(IOException("connect refused")), true, "加载中")
            rule.waitForIdle()
            assertEquals(listOf("网络连接超时，请稍后重试"), messages())
            scenario.onActivity { assertEquals("-1", it.baseViewModel.values.value["loading"]) }
        }
    }

    @Test
    fun anEndedSessionLogsOutAndAsksForTheLogin() {
        TestSupport.loginAs("13800000003")
        // The backend never issued the token "ended", so every user call answers 8000. The app
        // then drops the session, clears App.userInfo and opens the phone login without an error
        // dialog.
        KvStore.getInstance().put("token", "ended")
        ActivityScenario.launch(MainActivity::class.java).use {
            TestSupport.await(rule) { !RouterUtils.isLogin() }
            assertNull(App.userInfo)
            rule.onNodeWithText("请输入手机号").assertExists()
            assertFalse(messages().any())
        }
    }
}
