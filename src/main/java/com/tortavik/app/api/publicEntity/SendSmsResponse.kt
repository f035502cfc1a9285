/*
 * The answer of Public.sendSms, whose only field is ttl.
 */
package com.tortavik.app.api.publicEntity

data class SendSmsResponse(
    val ttl: Int?
)
