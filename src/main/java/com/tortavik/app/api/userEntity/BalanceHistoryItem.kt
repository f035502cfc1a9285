/*
 * One row of User.balanceHistory: its type, creation time, description and amount.
 */
package com.tortavik.app.api.userEntity

data class BalanceHistoryItem(
    val thing_type: String?,
    val create_time: String?,
    val thing_desc: String?,
    val amount: String?
)
