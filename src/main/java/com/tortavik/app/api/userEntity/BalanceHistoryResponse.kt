/*
 * The answer of User.balanceHistory: the rows of one page, or null.
 */
package com.tortavik.app.api.userEntity

data class BalanceHistoryResponse(
    val list: ArrayList<BalanceHistoryItem>?
)
