/*
 * Checks the login input, then starts one of two logins chosen by selectIndex. Index 0 sends an
 * SMS login request with the phone number and code. Index 1 asks UMShareAPI for WEIXIN platform
 * info and gives the result to WxAuthListener. Each failed check shows a toast and returns, so a
 * request starts only after every check passes. The state holders are shared with the caller, and
 * their values are read when the action is invoked.
 */
package com.tortavik.app.ui.component.dialog.login

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.tortavik.app.App
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import com.tortavik.app.api.Login
import com.tortavik.app.api.loginEntity.SmsLoginRequest
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.utils.PhoneUtils
import com.tortavik.app.utils.ToastUtils
import java.util.HashMap

class LoginAction(
    private val context: Context,
    private val selectIndex: MutableIntState,
    private val phoneNumber: MutableState<String>,
    private val verificationCode: MutableState<String>,
    private val isChecked: MutableState<Boolean>,
    private val baseViewModel: BaseViewModel,
    private val wxLoginRequest: MutableState<HashMap<String, String>>,
    private val bindPhoneNumber: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This first pass only checks input. Index 1 needs no input here. Any other index stops
        // with a fixed toast, so the second when only sees 0 or 1.
        when (selectIndex.value) {
            0 -> {
                // The phone check runs before the code check, so when both are wrong only the
                // phone toast appears.
                if (!PhoneUtils.isMobileExact(phoneNumber.value)) {
                    ToastUtils.showShort(context.getString(R.string.please_enter_your_phone_number_ok))
                    return
                }
                if (verificationCode.value.isEmpty()) {
                    ToastUtils.showShort(context.getString(R.string.please_enter_the_verification_code))
                    return
                }
            }

            1 -> {}
            else -> {
                ToastUtils.showShort("登录类型错误")
                return
            }
        }
        // The agreement box is required only when is_agreement equals 1. A null config, tab or
        // flag skips the check, because 1 == null is false.
        if (1 == App.publicConfig?.login_tab?.is_agreement && !isChecked.value) {
            ToastUtils.showShort(context.getString(R.string.please_agree_with_agreement))
            return
        }
        when (selectIndex.value) {
            0 -> {
                SendHttp(
                    observable = ServiceCreator.create<Login>().smsLogin(
                        SmsLoginRequest("mobile", phoneNumber.value, verificationCode.value)
                    ),
                    isLoading = true,
                    loadingText = context.getString(R.string.login_ing),
                    success = LoginSuccessCallback(baseViewModel, context)
                )
            }

            1 -> {
                // The cast requires context to be an Activity, else ClassCastException.
                // WxAuthListener receives the shared state holders.
                UMShareAPI.get(context).getPlatformInfo(
                    context as Activity,
                    SHARE_MEDIA.WEIXIN,
                    WxAuthListener(
                        wxLoginRequest = wxLoginRequest,
                        context = context,
                        baseViewModel = baseViewModel,
                        bindPhoneNumber = bindPhoneNumber
                    )
                )
            }
        }
    }
}
