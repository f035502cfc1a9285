/*
 * The user kept in App.userInfo; expires_time is declared non-null, unlike the other fields.
 */
package com.tortavik.app.api.userEntity

data class UserInfo(
    val group_id: Int?,
    val expires_time: String,
    val money: String?
)
