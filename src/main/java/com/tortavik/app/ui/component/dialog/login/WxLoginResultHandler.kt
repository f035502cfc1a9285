/*
 * Decides what follows a WeChat login reply: a successful response is passed to
 * LoginSuccessCallback, and any other response sets bindPhoneNumber to true.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tortavik.app.BaseViewModel
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.utils.http.BaseResponse

internal class WxLoginResultHandler(
    private val baseViewModel: BaseViewModel,
    private val context: Context,
    private val bindPhoneNumber: MutableState<Boolean>
) : (BaseResponse<LoginResponse>) -> Unit {
    /**
     * A new LoginSuccessCallback is built for each reply from the same view model and context.
     */
    override fun invoke(res: BaseResponse<LoginResponse>) = when {
        res.isSuccess() -> LoginSuccessCallback(baseViewModel, context)(res)
        else -> setBindPhoneNumber(bindPhoneNumber, true)
    }
}
