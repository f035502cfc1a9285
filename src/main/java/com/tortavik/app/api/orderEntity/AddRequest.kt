/*
 * Body of Order.add2: order type, amount and an optional payment method.
 */
package com.tortavik.app.api.orderEntity

data class AddRequest(
    val type: String,
    val money: Int,
    val pay_type: String?
)
