/*
 * Starts WeChat login. If the public config requires the agreement checkbox, it is checked first;
 * then Umeng's share API is asked for WeChat platform info. A WxAuthListener carries the shared
 * request map, the view model and the bind-phone state through to the server login.
 */
package com.tortavik.app.ui.component.dialog.login

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.tortavik.app.App
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import java.util.HashMap
import com.tortavik.app.utils.ToastUtils

internal class WxLoginAction(
    private val context: Context,
    private val isChecked: MutableState<Boolean>,
    private val wxLoginRequest: MutableState<HashMap<String, String>>,
    private val baseViewModel: BaseViewModel,
    private val bindPhoneNumber: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // When the login tab requires the agreement, it has to be accepted before logging in
        val publicConfig = App.publicConfig
        // The gate applies only when publicConfig, login_tab and is_agreement are all non-null and
        // is_agreement equals 1; in any other case login goes ahead without checking the checkbox.
        if (publicConfig != null) {
            val loginTab = publicConfig.login_tab
            if (loginTab != null) {
                val isAgreement = loginTab.is_agreement
                if (isAgreement != null && 1 == isAgreement && !isAgreementChecked(isChecked)) {
                    ToastUtils.showShort(context.getString(R.string.please_agree_with_agreement))
                    return
                }
            }
        }

        // The context must be an Activity, or this cast throws ClassCastException.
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
