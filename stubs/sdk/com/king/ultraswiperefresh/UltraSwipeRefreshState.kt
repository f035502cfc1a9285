// Stand-in for UltraSwipeRefresh (not served by Maven Central): the refreshing / loading-more state.
package com.king.ultraswiperefresh

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

class UltraSwipeRefreshState {
    var isRefreshing by mutableStateOf(false)
    var isLoading by mutableStateOf(false)
}

@Composable
fun rememberUltraSwipeRefreshState() = remember { UltraSwipeRefreshState() }
