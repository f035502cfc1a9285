// Stand-in for UltraSwipeRefresh (not served by Maven Central): the text shown while loading more.
package com.king.ultraswiperefresh.indicator.classic

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.king.ultraswiperefresh.UltraSwipeRefreshState

@Composable
fun ClassicRefreshFooter(state: UltraSwipeRefreshState) {
    Text(if (state.isLoading) "正在加载..." else "上拉加载更多", Modifier.padding(12.dp), color = Color(0xFF808695), fontSize = 13.sp)
}
