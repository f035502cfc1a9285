/*
 * Flips the shared checked state on each call, so false becomes true and true becomes false.
 */
package com.tortavik.app.ui.component.dialog.login

import androidx.compose.runtime.MutableState

class ToggleAgreementAction(private val isChecked: MutableState<Boolean>) :() -> Unit {
    override fun invoke() {
        isChecked.value = !isChecked.value
    }
}
