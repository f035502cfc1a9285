package com.tortavik.app.api.publicEntity

/**
 * One node of the subscription.
 */
data class ConfigNodesItem(
    val tag: String?,
    val name: String?,
    val label: String?,
    val icon: String?
)
