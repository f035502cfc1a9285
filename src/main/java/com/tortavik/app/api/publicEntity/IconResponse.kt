/*
 * The answer of Public.getIcon, holding one icon string or null.
 */
package com.tortavik.app.api.publicEntity

data class IconResponse(
    val icon: String?
)
