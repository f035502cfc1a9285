/*
 * Body of Order.payList, asking for the payment methods of one type.
 */
package com.tortavik.app.api.orderEntity

data class PayListRequest(
    val type: String
)
