/*
 * Zero-argument callback that opens WebViewActivity through RouterUtils, passing no request code
 * or intent callback.
 */
package com.tortavik.app.ui.home

import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.utils.RouterUtils

internal object OpenWebViewAction : Function0<Unit> {
    override fun invoke() {
        RouterUtils.startActivity(WebViewActivity::class.java)
    }
}
