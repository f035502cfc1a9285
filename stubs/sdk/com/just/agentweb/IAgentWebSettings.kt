// Stand-in for AgentWeb (not served by Maven Central): applies a window's WebView settings.
package com.just.agentweb

import android.webkit.WebView

interface IAgentWebSettings {
    fun toSetting(webView: WebView)
}
