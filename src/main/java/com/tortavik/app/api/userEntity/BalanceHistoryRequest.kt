/*
 * Paging parameters for a balance history query: a page number and a per-page limit.
 */
package com.tortavik.app.api.userEntity

data class BalanceHistoryRequest(
  val limit: Int,
  val page: Int
)
