// Stand-in for the carrier one-key login SDK, a sign-in service this build cannot reach. The
// carrier reads the phone number of this device's SIM; here that is the system property
// "umverify.phone" (unset: no SIM). Its token is the verified number itself, which the backend
// stand-in takes as proven. Results use the SDK's codes: 600000 token, 600008 no SIM, 700000 page
// closed, 700001 user chose another way to log in.
package com.umeng.umverify

import android.app.AlertDialog
import android.content.Context
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthUIConfig
import org.json.JSONObject

class UMVerifyHelper private constructor(private val listener: UMTokenResultListener) {

    private var uiConfig: UMAuthUIConfig? = null
    private var page: AlertDialog? = null

    private val phone: String?
        get() = System.getProperty("umverify.phone")?.takeIf { it.isNotEmpty() }

    fun setAuthSDKInfo(secret: String?) = Unit

    fun setAuthUIConfig(config: UMAuthUIConfig) {
        uiConfig = config
    }

    fun accelerateLoginPage(timeout: Int, preListener: UMPreLoginResultListener) {
        if (phone != null) preListener.onTokenSuccess(VENDOR) else preListener.onTokenFailed(VENDOR, result("600008", "无SIM卡"))
    }

    /** Shows the login page with the masked number; its buttons give the result. */
    fun getLoginToken(context: Context, timeout: Int) {
        val number = phone ?: return listener.onTokenFailed(result("600008", "无SIM卡"))
        page = AlertDialog.Builder(context)
            .setTitle(uiConfig?.sloganText)
            .setMessage(number.replaceRange(3, 7, "****"))
            .setPositiveButton("本机号码一键登录") { _, _ -> listener.onTokenSuccess(result("600000", "", number)) }
            .setNeutralButton(uiConfig?.switchAccText) { _, _ -> listener.onTokenFailed(result("700001", "切换其他方式")) }
            .setOnCancelListener { listener.onTokenFailed(result("700000", "用户取消")) }
            .show()
    }

    fun hideLoginLoading() = Unit

    fun quitLoginPage() {
        page?.dismiss()
        page = null
    }

    private fun result(code: String, msg: String, token: String = "") =
        JSONObject().put("code", code).put("msg", msg).put("token", token).toString()

    companion object {
        private const val VENDOR = "stand-in"

        fun getInstance(context: Context, listener: UMTokenResultListener) = UMVerifyHelper(listener)
    }
}
