/*
 * Sends each login-field edit to the state holder for that field, so one callback serves both
 * inputs.
 */
package com.tortavik.app.ui.component.dialog.login

import androidx.compose.runtime.MutableState

internal class LoginFieldChangeHandler(
    private val phoneNumber: MutableState<String>,
    private val verificationCode: MutableState<String>
) : (String, String) -> Unit {
    /**
     * Any key other than the two matched below is ignored.
     */
    override fun invoke(type: String, value: String) {
        when (type) {
            "phoneNumber" -> setPhoneNumber(phoneNumber, value)
            "verificationCode" -> setVerificationCode(verificationCode, value)
        }
    }
}
