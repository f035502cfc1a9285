package com.tortavik.app.ui.webview

internal class DownloadFilesMenuOpenAction(
    private val callback: (Int) -> Unit,
) : () -> Unit {
    /**
     * Turns the index callback into a click handler that always reports 1, the open item.
     */
    override fun invoke() = callback(1)
}
