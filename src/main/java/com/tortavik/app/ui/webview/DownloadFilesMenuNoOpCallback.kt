/*
 * Index callback that ignores every index it receives.
 */
package com.tortavik.app.ui.webview

internal object DownloadFilesMenuNoOpCallback : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
