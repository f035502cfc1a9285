package com.tortavik.app.ui.home

import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.utils.RouterUtils

import java.util.ArrayList

internal class OpenQuickLinkAction(
    private val quickLinks: ArrayList<QuickLink>,
    private val index: Int,
) : Function0<Unit> {
    /**
     * Runs when the item column or its round icon button is clicked and opens the link at index in
     * the web view screen.
     */
    override fun invoke() {
        RouterUtils.startActivity(
            WebViewActivity::class.java,
            callback = QuickLinkUrlIntent(quickLinks, index),
        )
    }
}
