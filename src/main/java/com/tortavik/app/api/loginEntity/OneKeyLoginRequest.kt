/*
 * Body of Login.oneKeyLogin: a login type, the vendor and its token.
 */
package com.tortavik.app.api.loginEntity

data class OneKeyLoginRequest(
    val type: String,
    val vendor: String,
    val token: String
)
