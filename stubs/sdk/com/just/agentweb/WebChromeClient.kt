// Stand-in for AgentWeb (not served by Maven Central): the page events a window listens to.
package com.just.agentweb

import android.webkit.WebView

open class WebChromeClient {
    open fun onReceivedTitle(view: WebView, title: String) = Unit
}
