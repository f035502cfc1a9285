/*
 * Renders one entry of a lazy list of downloaded files as a white card with rounded corners. The
 * card's content is drawn by DownloadFilesItemContent, which gets the item index, the shared
 * file-list state, the selection state and the context.
 */
package com.tortavik.app.ui.webview

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.util.ArrayList

/**
 * The file list and the selected index come in as MutableState holders rather than plain values,
 * so every card passes the same shared state on to its content.
 */
internal class DownloadFilesBodyItem(
    private val modifier: Modifier,
    private val listData: androidx.compose.runtime.MutableState<ArrayList<java.io.File>>,
    private val selectIndex: androidx.compose.runtime.MutableIntState,
    private val context: Context,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        val shape = RoundedCornerShape(12.dp)
        // The 14.dp bottom padding spaces out consecutive cards, and the white background uses the
        // same 12.dp corner radius as the card shape so their corners line up.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = 14.dp)
                .background(Color.White, RoundedCornerShape(12.dp)),
            shape = shape,
        ) {
            // The content object is built and called at once, so a new instance is created on
            // every recomposition of the card.
            DownloadFilesItemContent(modifier, index, listData, selectIndex, context)()
        }
    }
}
