/*
 * What each Login call answers: the session token and the user.
 */
package com.tortavik.app.api.loginEntity

import com.tortavik.app.api.userEntity.UserInfo

data class LoginResponse(
    val token: String?,
    val userinfo: UserInfo?
)
