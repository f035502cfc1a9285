/*
 * Configures each WebView passed to toSetting. It turns on scripts and DOM storage, fits pages to
 * the width, and enables zoom. It also installs a download listener that writes each file to the
 * download/public folder under the cache directory on a separate thread, with a toast at the start
 * and another for the outcome.
 */
package com.tortavik.app.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.IAgentWebSettings
import com.tortavik.app.utils.ToastUtils
import java.io.File
import java.net.URL

/**
 * The browser's WebView settings: scripts and storage on, pages fitted to the width, zoomable. A
 * download is saved under cacheDir/download/public, which the downloads page lists.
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
            // Pinch zoom works, but no on-screen zoom buttons are drawn.
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            val name = URLUtil.guessFileName(url, contentDisposition, mimeType)
            // mkdirs runs on every download. A file whose guessed name already exists there is
            // overwritten.
            val file = File(File(activity.cacheDir, "download/public").apply { mkdirs() }, name)
            ToastUtils.showShort("开始下载：$name")
            // The stream is read on a new thread so the network call stays off the main thread.
            Thread {
                // runCatching catches any failure, from a malformed URL to a read or write error,
                // and reports it as a failed download.
                val saved = runCatching { URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } } }
                ToastUtils.showShort(if (saved.isSuccess) "已下载：$name" else "下载失败：$name")
            }.start()
        }
    }
}
