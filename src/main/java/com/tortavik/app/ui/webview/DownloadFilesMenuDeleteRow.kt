/*
 * Composable row that centres a fixed delete label across the full width, drawn in the app's error
 * colour.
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
import androidx.compose.ui.res.colorResource
import com.tortavik.app.R

internal class DownloadFilesMenuDeleteRow(
    private val modifier: Modifier,
) {
    @Composable
    fun RowScope.invoke() {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = "删除", color = colorResource(R.color.error))
        }
    }
}
