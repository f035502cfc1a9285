package com.tortavik.app.api.publicEntity

/**
 * A bookmark, a browser window or a configured link. Its name is also read as its title.
 */
data class QuickLink(
    val name: String?,
    val url: String?,
    val icon: String?
) {
    val title: String?
        get() = name
}
