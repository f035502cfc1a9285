/*
 * Shows the files cached under the app's download/public folder as a Compose list inside an
 * activity, newest first, or an empty notice when there are none. The activity only sets the
 * composable body as its content. The body reads and sorts the folder, then passes each row to
 * DownloadFilesBodyItem along with a selected-index state that all rows share. A dropdown menu
 * reports the user's choice through an integer callback, and two helpers format a file's size and
 * modification time.
 */
package com.tortavik.app.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.ui.component.Empty
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.Helper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("MutableCollectionMutableState", "IntentReset", "QueryPermissionsNeeded")
@Composable
fun DownloadFilesBody(context: Context, modifier: Modifier = Modifier) {

    // -1 means no row is selected; the remembered state is passed to every row, so they all read
    // the same selection.
    val selectIndex = remember {
        mutableIntStateOf(-1)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.bg))
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val titleColor = colorResource(R.color.title)
        TopBar(context, modifier, "下载内容", titleColor)
        val files = Helper.getFiles("${context.cacheDir.path}/download/public/")

        if (files.size > 0) {
            // 文件更新排序由后向前
            files.sortByDescending { it.lastModified() }

            // remember keeps the list from the first composition; later recompositions re-read and
            // sort the folder, but listData still holds that first list unless something assigns a
            // new value.
            val listData = remember { mutableStateOf(files) }

            // 自动获取缓存文件到列表
            LazyColumn(
                modifier = modifier.padding(start = 16.dp, end = 16.dp),
            ) {
                // The row count is read from listData, so assigning a new list there changes how
                // many rows are drawn.
                items(listData.value.size) { index ->
                    DownloadFilesBodyItem(modifier, listData, selectIndex, context)(this, index)
                }
            }
        } else {
            Empty(context, modifier, "没有下载的文件")
        }
    }
}

@Composable
fun DownloadFilesMenu(
    context: Context,
    modifier: Modifier = Modifier,
    text: String,
    callback: (result: Int) -> Unit = { }
) {
    Column(modifier = modifier) {
        val menuModifier = modifier
            .background(Color.White)
            .width(100.dp)

        // expanded is always true, so the menu is visible whenever this composable is on screen; a
        // dismiss reports 0.
        DropdownMenu(
            expanded = true,
            onDismissRequest = { callback(0) },
            modifier = menuModifier
        ) {
            // Reports 1 for the caller's label and 2 for delete; remember(callback) reuses each
            // lambda until the callback changes.
            DropdownMenuItem(
                onClick = remember(callback) { { callback(1) } }
            ) {
                Text(text = text, modifier = modifier)
            }
            DropdownMenuItem(
                onClick = remember(callback) { { callback(2) } }
            ) {
                Text(text = "删除", modifier = modifier)
            }
        }
    }
}

/**
 * Integer division truncates at each step, and a unit is used only when its count exceeds 1. For
 * example, 1536 bytes gives kb=1 and prints "1536 B", while 3,000,000 bytes gives kb=2929 and
 * mb=2, so it prints "2 MB".
 */
fun getFileSizeStr(size: Long): String {
    val unit: Long = 1024
    val kb: Long = size / unit
    val mb = kb / unit
    val gb = mb / unit
    if (gb > 1) return "$gb GB"
    if (mb > 1) return "$mb MB"
    if (kb > 1) return "$kb KB"
    return "$size B"
}

/**
 * Returns "- -" for a missing path or a directory; otherwise it formats the epoch milliseconds in
 * the device's default locale.
 */
fun getFileTimeStr(file: File): String {
    var time = "- -"
    if (file.exists() && file.isFile) {
        val date = file.lastModified()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        time = dateFormat.format(date)
    }
    return time
}

class DownloadFilesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity itself is passed as the Context.
        setContent { DownloadFilesBody(this) }
    }
}
