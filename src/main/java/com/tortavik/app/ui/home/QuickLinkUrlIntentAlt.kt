package com.tortavik.app.ui.home

import com.tortavik.app.api.publicEntity.QuickLink

import java.util.ArrayList

internal class QuickLinkUrlIntentAlt(
    private val quickLinks: ArrayList<QuickLink>,
    private val index: Int,
) : Function1<android.content.Intent, android.content.Intent> {
    /**
     * Same lookup as QuickLinkUrlIntent, done at launch; an index outside the list throws.
     */
    override fun invoke(it: android.content.Intent): android.content.Intent {
        return it.putExtra("url", quickLinks[index].url)
    }
}
