/*
 * One choice in UserConfig's cashout or cashadd lists, with its value, title, days, tips and vip
 * id.
 */
package com.tortavik.app.api.userEntity

data class Cashadd(
    val value: String?,
    val title: String?,
    val day: Int?,
    val tips: String?,
    val vip_id: Int?
)
