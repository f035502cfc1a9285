/*
 * Checkbox callback that writes each new checked value straight into the shared state it holds.
 */
package com.tortavik.app.ui.component.dialog.login

import androidx.compose.runtime.MutableState

class AgreementCheckedChange(private val isChecked: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        isChecked.value = it
    }
}
