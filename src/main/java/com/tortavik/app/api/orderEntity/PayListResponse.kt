/*
 * The answer of Order.payList: the payment methods, or null.
 */
package com.tortavik.app.api.orderEntity

data class PayListResponse(
    val paylist: List<PayListItem>?
)
