/*
 * Intent callback for RouterUtils that puts the url of the quick link at index into the "url"
 * extra and returns the same intent.
 */
package com.tortavik.app.ui.home

import com.tortavik.app.api.publicEntity.QuickLink

import java.util.ArrayList

internal class QuickLinkUrlIntent(
    private val quickLinks: ArrayList<QuickLink>,
    private val index: Int,
) : Function1<android.content.Intent, android.content.Intent> {
    override fun invoke(it: android.content.Intent): android.content.Intent {
        return it.putExtra("url", quickLinks[index].url)
    }
}
