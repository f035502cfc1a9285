/*
 * A callback whose only effect is to set the view model's "login" entry to false.
 */
package com.tortavik.app.ui.component.dialog.login

import com.tortavik.app.BaseViewModel

internal class ResetLoginAction(
    private val baseViewModel: BaseViewModel
) : () -> Unit {
    override fun invoke() {
        baseViewModel["login"] = false
    }
}
