/*
 * Lists the engines of WebViewUtils.searchEnginesData in a dropdown, each with its icon and name.
 * JvmName gives the file's class the name SearchEnginesPopup for Java callers. Whether the popup
 * is open comes only from the caller's showPopup, so the caller must close it after either kind of
 * report.
 */
@file:JvmName("SearchEnginesPopup")

package com.tortavik.app.ui.component.dialog

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tortavik.app.api.WebViewUtils

/**
 * The search engine popup. A pick reports its position and engine key; closing it reports an
 * empty key.
 */
@Composable
fun SearchEngines(
    context: Context,
    modifier: Modifier = Modifier,
    showPopup: Boolean,
    onSelectEngines: (index: Int, engines: String) -> Unit
) {
    // Back or an outside tap reports -1 and an empty key.
    DropdownMenu(expanded = showPopup, onDismissRequest = { onSelectEngines(-1, "") }, modifier = modifier) {
        // Positions follow the map's insertion order: baidu 0, bing 1, sogou 2.
        WebViewUtils.searchEnginesData.entries.forEachIndexed { index, (key, engine) ->
            DropdownMenuItem(onClick = { onSelectEngines(index, key) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(engine.icon), contentDescription = null, modifier = Modifier.size(22.dp))
                    Text(engine.name, Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}
