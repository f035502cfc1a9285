/*
 * One payment method of Order.payList: its value, icon and title.
 */
package com.tortavik.app.api.orderEntity

data class PayListItem(
    val value: String?,
    val icon: String?,
    val title: String?
)
