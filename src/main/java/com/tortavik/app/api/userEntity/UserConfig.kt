/*
 * The answer of User.config, kept in App.userConfig: the lists, the subscription string and the
 * user.
 */
package com.tortavik.app.api.userEntity

data class UserConfig(
    val assist: String?,
    val cashout: List<Cashadd?>?,
    val cashadd: List<Cashadd?>?,
    val subscribe: String?,
    val userinfo: UserInfo?
)
