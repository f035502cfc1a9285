// Stand-in for AgentWeb (not served by Maven Central): the page events a window listens to.
package com.just.agentweb

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class WebViewClient {
    open fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = Unit

    open fun onPageFinished(view: WebView, url: String) = Unit

    open fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
}
