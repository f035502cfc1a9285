/*
 * Composable row that centres caller-supplied text across the full available width, the same
 * layout as the delete row but without its error colour.
 */
package com.tortavik.app.ui.webview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class DownloadFilesMenuTextRow(
    private val modifier: Modifier,
    private val text: String,
) {
    @Composable
    fun RowScope.invoke() {
        // Alignment.Top keeps the text at the row's top edge if the row ends up taller than the
        // text.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text)
        }
    }
}
