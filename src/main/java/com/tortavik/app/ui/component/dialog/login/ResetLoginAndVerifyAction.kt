/*
 * A callback that sets the view model's "login" entry to false first and then calls
 * UmVerifyHelper.action().
 */
package com.tortavik.app.ui.component.dialog.login

import com.tortavik.app.BaseViewModel
import com.tortavik.app.utils.UmVerifyHelper

internal class ResetLoginAndVerifyAction(
    private val baseViewModel: BaseViewModel
) : () -> Unit {
    override fun invoke() {
        baseViewModel["login"] = false
        UmVerifyHelper.action()
    }
}
