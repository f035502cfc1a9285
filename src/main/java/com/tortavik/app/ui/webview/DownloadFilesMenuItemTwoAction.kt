package com.tortavik.app.ui.webview

internal class DownloadFilesMenuItemTwoAction(
    private val callback: (Int) -> Unit,
) : () -> Unit {
    /**
     * Turns the index callback into a click handler that always reports 2.
     */
    override fun invoke() = callback(2)
}
