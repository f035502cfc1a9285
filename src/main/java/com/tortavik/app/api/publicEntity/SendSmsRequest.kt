/*
 * Body of Public.sendSms: the scene and the phone to send the code to.
 */
package com.tortavik.app.api.publicEntity

data class SendSmsRequest(
    val scene: String,
    val mobile: String
)
