/*
 * Receives the outcome of the WeChat authorization that WxLoginAction starts. On success, the
 * authorization data is merged into the shared request map and sent as a wxLogin request through
 * SendHttp with a loading message, and the reply goes to WxLoginResultHandler. Cancel and error
 * only show a toast.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import androidx.compose.runtime.MutableState
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import com.tortavik.app.api.Login
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.ToastUtils

internal class WxAuthListener(
    private val wxLoginRequest: MutableState<HashMap<String, String>>,
    private val context: Context,
    private val baseViewModel: BaseViewModel,
    private val bindPhoneNumber: MutableState<Boolean>
) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA) = Unit

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        // The merge happens in place, so keys from data overwrite earlier values and other keys
        // are kept.
        wxLoginRequest.value.putAll(data)
        // This is set after the merge, so "scene" is always "wx" even when the authorization data
        // has its own value for it.
        wxLoginRequest.value["scene"] = "wx"
        val service = ServiceCreator.create(Login::class.java).wxLogin(wxLoginRequest.value)
        SendHttp(
            service,
            true,
            context.getString(R.string.login_ing),
            errHandle = true,
            success = WxLoginResultHandler(baseViewModel, context, bindPhoneNumber)
        )
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
        ToastUtils.showShort("已取消微信授权登录")
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, e: Throwable?) {
        ToastUtils.showLong("微信授权登录失败：${e?.message}")
    }
}
