package com.tortavik.app.ui.home

import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.utils.RouterUtils

import java.util.ArrayList

internal class OpenQuickLinkAltAction(
    private val quickLinks: ArrayList<QuickLink>,
    private val index: Int,
) : Function0<Unit> {
    /**
     * Runs when the round icon button is clicked, so the button and the column open the same link.
     */
    override fun invoke() {
        RouterUtils.startActivity(
            WebViewActivity::class.java,
            callback = QuickLinkUrlIntentAlt(quickLinks, index),
        )
    }
}
