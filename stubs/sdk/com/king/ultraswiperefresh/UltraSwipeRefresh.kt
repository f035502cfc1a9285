// Stand-in for UltraSwipeRefresh (not served by Maven Central): hands pull-to-refresh on to Compose
// material's pullRefresh; the header shows while refreshing and the footer while loading more.
package com.king.ultraswiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UltraSwipeRefresh(
    state: UltraSwipeRefreshState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit,
    footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit,
    content: @Composable () -> Unit
) {
    Box(modifier.pullRefresh(rememberPullRefreshState(state.isRefreshing, onRefresh))) {
        Column {
            if (state.isRefreshing) Box(Modifier.fillMaxWidth()) { headerIndicator(state) }
            Box(Modifier.weight(1f, fill = false)) { content() }
            if (state.isLoading) Box(Modifier.fillMaxWidth()) { footerIndicator(state) }
        }
    }
}
