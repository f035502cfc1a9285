/*
 * Body of Login.smsLogin: the login type, phone number and SMS code.
 */
package com.tortavik.app.api.loginEntity

data class SmsLoginRequest(
    val type: String,
    val mobile: String,
    val code: String
)
