package com.tortavik.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import backend.Backend
import com.fennetro.main.BoxApp
import com.tortavik.app.api.Login
import com.tortavik.app.api.Public
import com.tortavik.app.api.loginEntity.SmsLoginRequest
import com.tortavik.app.api.publicEntity.SendSmsRequest
import com.tortavik.app.utils.KvStore
import com.tortavik.app.utils.http.ServiceCreator

object TestSupport {

    /** Starts the backend and clears what the app keeps in memory from an earlier test. */
    fun startBackend() {
        Backend.start()
        App.userInfo = null
        App.userConfig = null
        App.publicConfig = null
        App.nowNode = null
        App.startTime = 0L
        BoxApp.getInstance().stop()
    }

    /** Waits in real time (the backend answers on other threads) until the condition holds. */
    fun await(rule: ComposeTestRule, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "condition not met in $seconds s" }
            Thread.sleep(20)
            rule.waitForIdle()
        }
    }

    /** Logs in as the number through the backend, as the SMS login does, and keeps the session. */
    fun loginAs(mobile: String) {
        startBackend()
        ServiceCreator.create(Public::class.java).sendSms(SendSmsRequest("101", mobile)).blockingFirst()
        val login = ServiceCreator.create(Login::class.java)
            .smsLogin(SmsLoginRequest("mobile", mobile, Backend.lastCode(mobile)!!)).blockingFirst().data!!
        KvStore.getInstance().put("token", login.token!!)
        App.userInfo = login.userinfo
    }
}

/** The WebViews under a view, in order. */
fun webViews(view: android.view.View): List<android.webkit.WebView> = when (view) {
    is android.webkit.WebView -> listOf(view)
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
    else -> emptyList()
}
