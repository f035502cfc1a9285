// Stand-in for AgentWeb (not served by Maven Central): gives the WebView and the view holding it.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebView

interface IWebLayout {
    fun getLayout(): ViewGroup

    fun getWebView(): WebView
}
