/*
 * Collects app-wide helpers for payment hand-off, session state and navigation, mostly acting on
 * the activity that ActivityStackManager reports as current. initUserData and logout fill and
 * clear the shared App fields (userInfo, userConfig, startHomeIndex) and the "token" entry in
 * KvStore. isLogin reads only that stored token, and startActivity uses it to gate navigation. The
 * token must therefore be stored by initUserData before any login-gated startActivity call can
 * succeed.
 */
package com.tortavik.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.User
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.utils.http.SendHttp
import com.fennetro.main.BoxApp

import java.text.SimpleDateFormat
import java.util.Locale

import com.tortavik.app.utils.http.ServiceCreator

object RouterUtils {
    /**
     * Picks the external hand-off by payType. "cash@cashPay" returns at once, and an unknown type
     * shows a dialog instead of throwing.
     */
    fun goPay(payType: String, payUrl: String, context: Activity = ActivityStackManager.currentActivity()) {
        when(payType) {
            "wx_applet" -> try {
                // Throws if WeChat is not installed
                if (null != context.packageManager.getPackageInfo("com.tencent.mm", 0)) {
                    // Setting the package limits resolution to that one app, so no chooser or
                    // other handler is offered.
                    val intent = Intent().apply {
                        data = Uri.parse(payUrl)
                        setPackage("com.tencent.mm")
                        action = Intent.ACTION_VIEW
                    }
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                DialogUtils.showBasicDialogNoCancel(context, "唤起微信支付失败：${e.message}").show()
            }
            "openurl" -> try {
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=${payUrl}")
                }
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                DialogUtils.showBasicDialogNoCancel(context, "唤起支付失败：${e.message}").show()
            }
            // Cash payments need no external app
            "cash@cashPay" -> return
            else -> {
                DialogUtils.showBasicDialogNoCancel(context, "支付类型错误：${payType}").show()
            }
        }
    }

    /**
     * Milliseconds left until the given expiry time, or the current user's one when none is given.
     */
    @SuppressLint("SimpleDateFormat")
    fun expiresTime(str: String? = null): Long {
        // A null or empty argument falls back to the current user's expires_time. With no user
        // loaded, the result is 0.
        val expires: String = if (str.isNullOrEmpty()) {
            val userInfo = App.userInfo ?: return 0L
            userInfo.expires_time
        } else {
            str
        }

        // The whole string must have the shape yyyy-MM-dd HH:mm:ss. A value with a T separator or
        // without seconds fails the match and yields 0 instead of a parse error.
        val regex = "^\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])\\s(0[0-9]|1\\d|2[0-3]):([0-5]\\d):([0-5]\\d)\$"
        return if (regex.toRegex().matches(expires)) {
            // The result goes negative once the expiry has passed. A parsed time 1,000 ms before
            // now returns -1000.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(expires)?.run {
                this.time - System.currentTimeMillis()
            } ?: 0L
        } else {
            0L
        }
    }

    fun initUserData(
        login: LoginResponse? = null,
        refreshInfo: Int? = 0,
        callback: () -> Unit = {}
    ) {
        // Only 1 refetches user info. A value of 0, null or any other number applies the login
        // data and then fetches the config.
        when (refreshInfo) {
            1 -> {
                SendHttp(
                    ServiceCreator.create(User::class.java).info(),
                    success = { res ->
                        res.data?.run {
                            // The callback runs only when data is non-null. An empty response
                            // shows a toast and the callback never fires.
                            App.userInfo = this
                            callback()
                        } ?: run {
                            ToastUtils.showShort("获取用户数据为空")
                        }
                    }
                )
            } else -> {
            if (null != login) {
                KvStore.getInstance().run {
                    // The register action fires whenever the stored flag is absent or true.
                    if (getBoolean("APP_REGISTER", true)) {
                        AdHelper.action(AdHelper.ActionType.APP_REGISTER)
                    }

                    login.token?.run {
                        // An empty token is not stored, so isLogin keeps returning false.
                        if (isNotEmpty()) put("token", this)
                    }

                    login.userinfo?.run {
                        App.userInfo = this
                    }

                    // A pending home tab index is pushed into the current activity's view model
                    // and then reset to -1, so it is applied once. The cast throws if the current
                    // activity is not a BaseActivity.
                    if (App.startHomeIndex > -1) {
                        (ActivityStackManager.currentActivity() as BaseActivity).baseViewModel.set(
                            "homeSelectIndex",
                            App.startHomeIndex
                        )
                        App.startHomeIndex = -1
                    }
                }
            }

            // The config request runs even when login is null.
            SendHttp(
                ServiceCreator.create(User::class.java).config(),
                success = { res ->
                    res.data?.run {
                        if (!subscribe.isNullOrEmpty()) {
                            BoxApp.getInstance().splitSubAddr(subscribe)
                        } else {
                            val msg = ActivityStackManager.currentActivity().getString(R.string.subscribe_link_empty)
                            ToastUtils.showShort(msg)
                        }
                        App.userConfig = this
                        // This overwrites any userInfo set from the login response with the one
                        // carried in the config.
                        App.userInfo = userinfo

                        callback()
                    }
                }
            )
        }
        }
    }

    fun isLogin(): Boolean {
        // Being logged in means only that a non-empty token is stored. Nothing here checks expiry.
        return KvStore.getInstance().getString("token").isNotEmpty()
    }

    /**
     * In-memory fields are cleared before the VPN is stopped and the home tab is reset to 0.
     */
    fun logout() {
        App.startTime = 0L
        App.startHomeIndex = -1
        App.nowNode = null
        App.userInfo = null
        App.userConfig = null
        KvStore.getInstance().run {
            remove("token")
            remove("startHomeIndex")
        }

        val activity = ActivityStackManager.currentActivity() as BaseActivity
        activity.stopVpn()
        activity.baseViewModel.set("homeSelectIndex", 0)
    }

    /**
     * animType: 1 slides up, 2 slides down, 3 slides from the left, anything else uses no animation.
     * The current activity is finished when [keepCurrent] is false.
     */
    fun startActivity(
        cls: Class<*>,
        checkLogin: Boolean = true,
        animType: Int = 0,
        keepCurrent: Boolean = true,
        context: Activity = ActivityStackManager.currentActivity(),
        requestCode: Int? = null,
        callback: (Intent) -> Intent = { Intent(context, cls) }
    ) {
        // When a login is required and missing, UmVerifyHelper.action() runs instead, and nothing
        // is launched or finished.
        if (checkLogin && !isLogin()) {
            UmVerifyHelper.action()
        } else {
            val bundle: Bundle? = when (animType) {
                1 -> ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slide_bottom_in,
                    R.anim.slide_top_out
                ).toBundle()

                2 -> ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slide_top_in,
                    R.anim.slide_bottom_out
                ).toBundle()

                3 -> ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                ).toBundle()

                else -> null
            }

            // With a requestCode the launch goes through startActivityForResult. The default
            // callback ignores the Intent it receives and builds an equivalent new one.
            requestCode?.also {
                context.startActivityForResult(callback(Intent(context, cls)), it, bundle)
            } ?: run {
                context.startActivity(callback(Intent(context, cls)), bundle)
            }

            // Finishing is requested only after the new activity has been started.
            if (!keepCurrent) ActivityStackManager.finishActivity()
        }
    }
}
