/*
 * Handles a login response by setting the view model's "login" entry to false, showing the success
 * toast, and then passing the response data to RouterUtils.initUserData.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.ToastUtils

internal class ImmediateLoginSuccessCallback(
    private val baseViewModel: BaseViewModel,
    private val context: Context
) : (BaseResponse<LoginResponse>) -> Unit {
    /**
     * All three steps run for every response, because isSuccess is never checked here;
     * LoginSuccessCallback does check it.
     */
    override fun invoke(res: BaseResponse<LoginResponse>) {
        baseViewModel["login"] = false
        ToastUtils.showShort(context.getString(R.string.login_success))
        RouterUtils.initUserData(res.data)
    }
}
