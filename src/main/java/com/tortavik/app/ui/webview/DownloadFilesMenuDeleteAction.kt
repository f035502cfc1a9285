package com.tortavik.app.ui.webview

internal class DownloadFilesMenuDeleteAction(
    private val callback: (Int) -> Unit,
) : () -> Unit {
    /**
     * Turns the index callback into a click handler that always reports 2, the delete item.
     */
    override fun invoke() = callback(2)
}
