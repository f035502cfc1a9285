// Stand-in for AgentWeb (not served by Maven Central), written from its callers: it hands on to
// android.webkit.WebView. The page sits in the given parent with the progress indicator over it;
// a failed main page shows the error layout; with interceptUnkownUrl, links to other apps' schemes
// are not opened.
package com.just.agentweb

import android.app.Activity
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.PermissionRequest
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

class AgentWeb private constructor(builder: Builder) {

    class WebCreator(val webView: WebView)

    class UrlLoader(private val webView: WebView) {
        fun loadUrl(url: String) = webView.loadUrl(url)
    }

    class WebLifeCycle(private val webView: WebView) {
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    val webCreator: WebCreator
    val urlLoader: UrlLoader
    val webLifeCycle: WebLifeCycle

    init {
        val activity = builder.activity
        val layout = requireNotNull(builder.webLayout) { "setWebLayout is needed" }
        val webView = layout.getWebView()
        builder.settings?.toSetting(webView)
        val frame = FrameLayout(activity)
        frame.addView(layout.getLayout(), FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val errorView = builder.errorLayout.takeIf { it != 0 }?.let {
            LayoutInflater.from(activity).inflate(it, frame, false).apply { visibility = View.GONE }
        }
        errorView?.let { frame.addView(it) }
        builder.indicator?.let { frame.addView(it, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        builder.parent?.addView(frame, builder.index, builder.layoutParams ?: ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                errorView?.visibility = View.GONE
                builder.webViewClient?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                builder.webViewClient?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) errorView?.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val scheme = request.url.scheme ?: ""
                if (builder.interceptUnknownUrl && scheme != "http" && scheme != "https") return true
                return builder.webViewClient?.shouldOverrideUrlLoading(view, request) ?: false
            }
        }
        webView.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                builder.indicator?.setProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                builder.webChromeClient?.onReceivedTitle(view, title ?: "")
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                val intercepted = builder.permissionInterceptor
                    ?.intercept(request.origin.toString(), request.resources, "onPermissionRequest") ?: false
                if (intercepted) request.deny() else request.grant(request.resources)
            }
        }
        webCreator = WebCreator(webView)
        urlLoader = UrlLoader(webView)
        webLifeCycle = WebLifeCycle(webView)
    }

    /** Back goes back in the page's history while there is one. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webCreator.webView
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    class Builder internal constructor(internal val activity: Activity) {
        internal var parent: ViewGroup? = null
        internal var index = -1
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var indicator: BaseIndicatorView? = null
        internal var webChromeClient: WebChromeClient? = null
        internal var webViewClient: WebViewClient? = null
        internal var settings: IAgentWebSettings? = null
        internal var permissionInterceptor: PermissionInterceptor? = null
        internal var webLayout: IWebLayout? = null
        internal var errorLayout = 0
        internal var interceptUnknownUrl = false

        fun setAgentWebParent(parent: ViewGroup, index: Int, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.index = index
            this.layoutParams = layoutParams
        }

        fun setCustomIndicator(indicator: BaseIndicatorView) = apply { this.indicator = indicator }
        fun setWebChromeClient(client: WebChromeClient) = apply { webChromeClient = client }
        fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }
        fun setAgentWebWebSettings(settings: IAgentWebSettings) = apply { this.settings = settings }
        fun setPermissionInterceptor(interceptor: PermissionInterceptor) = apply { permissionInterceptor = interceptor }
        fun setWebLayout(layout: IWebLayout) = apply { webLayout = layout }
        /**
         * clickId is ignored in this stub, so the error view gets no retry action; in AgentWeb a
         * click on the view with that id reloads the page.
         */
        fun setMainFrameErrorView(layout: Int, clickId: Int) = apply { errorLayout = layout }
        /**
         * The type is dropped in this stub, unlike AgentWeb, which applies it to its security
         * checks.
         */
        fun setSecurityType(type: SecurityType) = this
        /**
         * The chosen way is ignored in this stub; in AgentWeb it sets whether links to other apps
         * open directly, after asking, or not at all.
         */
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
        fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }
        fun createAgentWeb() = this
        fun ready() = this

        fun go(url: String): AgentWeb = AgentWeb(this).apply { if (url.isNotEmpty()) urlLoader.loadUrl(url) }
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}
