/*
 * Shows a top bar above an embedded WebView. The activity reads "type" from its intent and picks a
 * title. For "openFile" and "openUrl" it takes "fileUri" directly; for any other type it requests
 * policy HTML from the backend. The result is kept in a Compose state. The WebView is created only
 * once that state is non-null, and it then either renders the string as HTML or loads it as a URL,
 * depending on type.
 */
package com.tortavik.app.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.Public
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewComponent(
    content: String,
    modifier: Modifier = Modifier,
    type: String,
) {
    // The factory runs only when the view is first created and there is no update block, so a
    // later change to content does not reload the page.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                webViewClient = WebViewClient()
                settings.javaScriptEnabled = true
                // The four policy types render content as HTML with a null base URL, while
                // "openUrl" and "openFile" treat content as a URL. Any other type, including "",
                // leaves the WebView blank.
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

/**
 * Shows a policy or a file. Extra "type": "service" / "privacy" fetch that policy's HTML from the
 * backend; "openFile" / "openUrl" load "fileUri", titled "fileName".
 */
class WebViewComposeActivity : BaseActivity() {

    /**
     * Null means nothing has arrived yet. Rendering skips the WebView until this is set.
     */
    private var content by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("type") ?: ""
        // The two policy types use fixed string resources; every other type takes its title from
        // the "fileName" extra, or "" if that extra is absent.
        val title = when (type) {
            "service" -> getString(R.string.term_of_service)
            "privacy" -> getString(R.string.privacy_policy)
            else -> intent.getStringExtra("fileName") ?: ""
        }
        if (type == "openFile" || type == "openUrl") {
            content = intent.getStringExtra("fileUri") ?: ""
        } else {
            // Every type other than the two file types is sent to policy(type), including an empty
            // one. A null response body becomes "", which still creates a WebView, but it loads
            // nothing if type is unrecognised.
            SendHttp(ServiceCreator.create(Public::class.java).policy(type), true) { res ->
                content = res.data ?: ""
            }
        }
        setContent {
            Column(Modifier.statusBarsPadding()) {
                TopBar(this@WebViewComposeActivity, Modifier, title)
                // While content is null, only the TopBar is drawn.
                content?.let { WebViewComponent(it, Modifier, type) }
            }
        }
    }
}
