package com.tortavik.app.api.orderEntity

/** "unpaid" or "paid". */
data class PayStatusResponse(
    val status: String?
)
