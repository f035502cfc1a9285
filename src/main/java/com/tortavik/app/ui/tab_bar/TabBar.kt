/*
 * Builds the main screen as a stateless Scaffold. The caller holds the selected index and passes
 * it in as selectIndex. The bottom bar draws one item per tabTitles entry, marks the item at
 * selectIndex, and reports taps through onSelect. The body shows the page for that index. The home
 * floating button appears only on tab 0.
 */
package com.tortavik.app.ui.tab_bar

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.tortavik.app.R
import com.tortavik.app.ui.fast.FastIndex
import com.tortavik.app.ui.home.HomeFloatActionButton
import com.tortavik.app.ui.home.HomeIndex
import com.tortavik.app.ui.task.TaskIndex

/**
 * The position of each title is its tab index, and the body's when branches use those same
 * indexes.
 */
private val tabTitles = listOf("首页", "加速", "任务")

/**
 * The main screen's pages under a bottom tab bar; a tap on a tab reports its index.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun TabBar(context: Context, selectIndex: Int, onSelect: (Int) -> Unit) {
    Scaffold(
        bottomBar = {
            BottomNavigation(backgroundColor = Color.White) {
                // The index given to onSelect is the title's position in this list, and every item
                // uses the same empty icon.
                tabTitles.forEachIndexed { index, title ->
                    BottomNavigationItem(
                        selected = index == selectIndex,
                        onClick = { onSelect(index) },
                        icon = TabBarIcons.empty as @Composable () -> Unit,
                        label = { Text(title) },
                        selectedContentColor = colorResource(R.color.main_color),
                        unselectedContentColor = colorResource(R.color.sub)
                    )
                }
            }
        },
        floatingActionButton = {
            if (selectIndex == 0) {
                // Shown only when tab 0 is selected.
                HomeFloatActionButton(context)
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // Any index other than 0 or 1, such as 2, 5 or -1, shows TaskIndex.
            when (selectIndex) {
                0 -> HomeIndex(context)
                1 -> FastIndex(context)
                else -> TaskIndex(context)
            }
        }
    }
}
