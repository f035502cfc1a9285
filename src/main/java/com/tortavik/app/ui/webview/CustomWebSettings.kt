package com.tortavik.app.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.IAgentWebSettings

/**
 * The browser's WebView settings: scripts and storage on, pages fitted to the width, zoomable.
 */
class CustomWebSettings(private val activity: Activity) : IAgentWebSettings {

    @SuppressLint("SetJavaScriptEnabled")
    override fun toSetting(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }
}
