// Stand-in for UltraSwipeRefresh (not served by Maven Central): the text shown while refreshing.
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
fun ClassicRefreshHeader(state: UltraSwipeRefreshState) {
    Text(if (state.isRefreshing) "正在刷新..." else "下拉刷新", Modifier.padding(12.dp), color = Color(0xFF808695), fontSize = 13.sp)
}
