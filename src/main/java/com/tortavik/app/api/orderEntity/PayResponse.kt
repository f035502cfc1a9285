/*
 * What Order.pay answers: where to pay as a target type and value, plus the order's type and id.
 */
package com.tortavik.app.api.orderEntity

data class PayResponse(
    val target_type: String?,
    val target_value: String?,
    val orderinfo: OrderInfo?
) {
    data class OrderInfo(
        val order_type: String?,
        val id: String?
    )
}
