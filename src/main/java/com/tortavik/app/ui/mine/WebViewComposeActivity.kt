package com.tortavik.app.ui.mine

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewComponent(
    content: String,
    modifier: Modifier = Modifier,
    type: String,
) {
    // The factory runs only once. With no update block, later changes to content or type are not
    // reloaded.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // A plain WebViewClient keeps link navigation inside this view instead of opening
                // an outside browser.
                webViewClient = WebViewClient()
                settings.javaScriptEnabled = true
                // The four document types render content as inline HTML with no base URL. The URL
                // types load it directly. Any other type leaves the view blank.
                when(type){
                    "statement" -> {
                        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                    }
                    "privacy" -> {
                        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                    }
                    "users" -> {
                        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                    }
                    "service" -> {
                        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                    }
                    "openUrl" -> {
                        loadUrl(content)
                    }
                    "openFile" -> {
                        loadUrl(content)
                    }
                    else -> {

                    }
                }
            }
        },
        modifier = modifier.fillMaxSize()
    )
}
