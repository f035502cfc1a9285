/*
 * Drives a one-key phone-number login through the Umeng verify SDK, falling back to the app's
 * regular login when it cannot be used. On first access, the initializer binds the SDK to the
 * current activity with a token listener, sets the auth secret, starts preloading the auth page
 * and builds a centered dialog-style auth UI. action() then does one of two things: it requests a
 * token, which reaches the listener and is exchanged with the server, or it sets the "login" flag
 * on the activity's view model. All callbacks write to the activity stored in the shared activity
 * field, and a failed preload sends every later action() to the fallback.
 */
package com.tortavik.app.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.DisplayMetrics
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthUIConfig
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.Login
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.api.loginEntity.OneKeyLoginRequest
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.http.SendHttp
import org.json.JSONException
import org.json.JSONObject
import com.tortavik.app.utils.http.ServiceCreator

@SuppressLint("UseCompatLoadingForDrawables")
object UmVerifyHelper {

    /**
     * Assigned once in the initializer, then used by action() to request tokens and by the
     * callbacks to hide loading and quit the auth page.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var umVerifyHelper: UMVerifyHelper

    // 预登录失败后置为 false，之后不再发起一键登录
    var oneKeyLoginAvailable = true

    // The activity that the callbacks below write to: the current one at first access, then the
    // one that last called action().
    @SuppressLint("StaticFieldLeak")
    private var activity: BaseActivity

    /**
     * Runs once, on first access to this object.
     */
    init {
        // The cast throws if the current activity is not a BaseActivity, which makes the object's
        // initialization fail.
        activity = ActivityStackManager.currentActivity() as BaseActivity
        umVerifyHelper = UMVerifyHelper.getInstance(activity, object : UMTokenResultListener {
            override fun onTokenSuccess(result: String) {
                // Every result clears the loading state set by action(), including codes other
                // than 600000, which are otherwise ignored here.
                activity.baseViewModel["loading"] = "-1"
                val resultData = JSONObject(result)
                val code = resultData.optString("code")
                // Only this code exchanges the SDK token for an app login, sending it with the
                // literal values "ok" and "umeng".
                if ("600000" == code) {
                    //一键登录
                    val umengToken = resultData.optString("token")
                    val login = ServiceCreator.create(Login::class.java)
                    val retrofitLoginApi =
                        login.oneKeyLogin(OneKeyLoginRequest("ok", "umeng", umengToken))
                    //执行请求
                    SendHttp(
                        retrofitLoginApi,
                        true,
                        activity.getString(R.string.login_ing),
                        { // 关闭登录页
                            // Both this lambda and the trailing one hide the SDK loading and leave
                            // the auth page; only the trailing one receives the parsed response.
                            umVerifyHelper.hideLoginLoading()
                            umVerifyHelper.quitLoginPage()
                        }
                    ) { loginData: BaseResponse<LoginResponse> ->
                        RouterUtils.initUserData(loginData.data)
                        umVerifyHelper.hideLoginLoading()
                        umVerifyHelper.quitLoginPage()
                        ToastUtils.showShort(activity.getString(R.string.login_success))
                    }
                }
            }
            override fun onTokenFailed(result: String) {
                activity.baseViewModel["loading"] = "-1"
                // The auth page is closed before parsing, so it closes even when the result is not
                // valid JSON.
                try {
                    umVerifyHelper.hideLoginLoading()
                    umVerifyHelper.quitLoginPage()
                    val resultData = JSONObject(result)
                    val code = resultData.optString("code")
                    if (code == null) ToastUtils.showShort("error：${resultData.optString("msg")}")
                    else when (code) {
                        "600008" -> {
                            // Both this code and 700001 set the same login flag that action() uses
                            // as its fallback; only this one shows the SDK message, and 700000 is
                            // ignored silently.
                            activity.baseViewModel["login"] = true
                            ToastUtils.showShort("启用一键登录失败：${resultData.optString("msg")}")
                        }
                        "700001" -> {
                            activity.baseViewModel["login"] = true
                        }
                        "700000" -> {}
                        else -> ToastUtils.showShort("error：${resultData.optString("msg")}")
                    }
                } catch (e: JSONException) {
                    ToastUtils.showShort("JSONException：${e.message}")
                }
            }
        })
        // The chain is null-safe, so null is passed when any link of App.highInfo is missing.
        umVerifyHelper.setAuthSDKInfo(App.highInfo?.umeng?.appsecret)
        //预加载授权页 超时时间 5000ms
        umVerifyHelper.accelerateLoginPage(5000, object : UMPreLoginResultListener {
            override fun onTokenSuccess(vendor: String) {
                activity.baseViewModel["loading"] = "-1"
            }
            // A preload failure lasts for the life of this object, because nothing sets
            // oneKeyLoginAvailable back to true; every later action() goes straight to the login
            // flag.
            override fun onTokenFailed(vendor: String, result: String) {
                activity.baseViewModel["loading"] = "-1"
                //预登录失败，改用普通登录页面
                oneKeyLoginAvailable = false
                activity.baseViewModel["login"] = true
            }
        })

        val umAuthUIConfig = UMAuthUIConfig.Builder()
        umAuthUIConfig.setNavHidden(true)
        umAuthUIConfig.setStatusBarHidden(false)
        umAuthUIConfig.setLogoHidden(true)

        umAuthUIConfig.setStatusBarColor(activity.getColor(R.color.transparent))

        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        val density = activity.resources.displayMetrics.density
        // Screen size in dp; for example, 1080x2340 px at density 3 gives 360x780.
        val widthDp = (outMetrics.widthPixels / density).toInt()
        val heightDp = (outMetrics.heightPixels / density).toInt()
        // 弹框的宽
        var dialogWidth = widthDp - 60
        // 弹框的Y偏移
        val dialogOffsetY = heightDp / 2 - 175
        // 弹框X偏移
        val dialogOffsetX = 30
        // With an offset of 30 on each side, the dialog is centered horizontally: a 360 dp screen
        // gives width 300, and 30+300+30=360.
        umAuthUIConfig.setDialogWidth(dialogWidth)
        umAuthUIConfig.setDialogHeight(350)
        umAuthUIConfig.setDialogOffsetX(dialogOffsetX)
        // Half the screen height minus 175, which is half the 350 height, centers the dialog
        // vertically; 780 dp gives 390-175=215.
        umAuthUIConfig.setDialogOffsetY(dialogOffsetY)
        umAuthUIConfig.setTapAuthPageMaskClosePage(true)

        umAuthUIConfig.setSloganOffsetY(0)
        umAuthUIConfig.setSloganText(activity.getString(R.string.login) + activity.getString(R.string.app_name))
        umAuthUIConfig.setSloganTextColor(Color.parseColor("#333333"))
        umAuthUIConfig.setSloganTextSizeDp(26)
        // 手机号码的偏移
        umAuthUIConfig.setNumFieldOffsetY(60)
        umAuthUIConfig.setNumberColor(Color.parseColor("#333333"))
        umAuthUIConfig.setNumberSizeDp(32)
        // 切换账号提示 距离顶部
        umAuthUIConfig.setSwitchOffsetY(110)
        umAuthUIConfig.setSwitchAccText(activity.getString(R.string.more_login_type))
        umAuthUIConfig.setSwitchAccTextSizeDp(14)
        umAuthUIConfig.setSwitchAccTextColor(Color.parseColor("#66333333"))
        umAuthUIConfig.setLogBtnOffsetY(150)
        umAuthUIConfig.setLogBtnBackgroundDrawable(activity.getDrawable(R.drawable.btn_login_bg_master))
        umAuthUIConfig.setPrivacyOffsetY(220)
        val nameService = "《" + activity.getString(R.string.term_of_service) + "》"
        // Both policy links are built from the API_PATH property plus the same route, differing
        // only in the type query value.
        umAuthUIConfig.setAppPrivacyOne(
            nameService,
            ConfigUtils.getPropertyConfig("API_PATH") + "/v1/public/policy?type=service&html=true"
        )
        val namePrivacy = "《" + activity.getString(R.string.privacy_policy) + "》"
        umAuthUIConfig.setAppPrivacyTwo(
            namePrivacy,
            ConfigUtils.getPropertyConfig("API_PATH") + "/v1/public/policy?type=privacy&html=true"
        )
        umVerifyHelper.setAuthUIConfig(umAuthUIConfig.create())
    }

    fun action() {
        // Rebinds the shared activity so the SDK callbacks update the caller's view model, not the
        // one from initialization.
        activity = ActivityStackManager.currentActivity() as BaseActivity
        val ok = App.publicConfig?.login_tab?.other_scene?.ok
        // One-key login is tried only when the public config sets other_scene.ok to 1 and the
        // preload has not failed; a missing config falls through to the login flag.
        if (ok != null && 1 == ok && oneKeyLoginAvailable) {
            activity.baseViewModel["loading"] = ""
            // Passes a fresh currentActivity() lookup with a 5000 ms timeout; the early return
            // stops the fallback flag below from also being set, and a token callback later resets
            // the empty loading value to "-1".
            umVerifyHelper.getLoginToken(ActivityStackManager.currentActivity(), 5000)
            return
        }
        activity.baseViewModel["login"] = true
    }

}
