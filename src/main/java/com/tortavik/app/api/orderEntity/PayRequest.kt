/*
 * The order key sent to Order.pay and, while polling, to Order.query.
 */
package com.tortavik.app.api.orderEntity

data class PayRequest(
    val key: String
)
