/*
 * Applies a login response only when it reports success: the user data goes to
 * RouterUtils.initUserData, then the "login" entry is cleared and the success toast is shown.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.ToastUtils

internal class LoginSuccessCallback(
    private val baseViewModel: BaseViewModel,
    private val context: Context
) : (BaseResponse<LoginResponse>) -> Unit {
    override fun invoke(res: BaseResponse<LoginResponse>) {
        // A failed response does nothing here, so callers such as WxLoginResultHandler must handle
        // that case themselves.
        if (res.isSuccess()) {
            RouterUtils.initUserData(res.data)
            baseViewModel["login"] = false
            ToastUtils.showShort(context.getString(R.string.login_success))
        }
    }
}
