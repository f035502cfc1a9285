/*
 * Gives AgentWeb a layout that holds one WebView, made here, filling a FrameLayout; both getters
 * return those same two instances on every call.
 */
package com.tortavik.app.ui.webview

import android.app.Activity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.IWebLayout

/**
 * The view that holds a window's WebView.
 */
class CustomWebLayout(activity: Activity) : IWebLayout {

    private val webView = WebView(activity)

    private val layout = FrameLayout(activity).apply { addView(webView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)) }

    override fun getLayout(): ViewGroup = layout

    override fun getWebView(): WebView = webView
}
