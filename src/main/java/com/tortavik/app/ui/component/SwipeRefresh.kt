/*
 * Keeps the paging state itself while the caller keeps the rows: a refresh resets to page 1, a
 * load-more asks for page + 1, and the row count each callback reports sets count and hasMore.
 * Each loader must call its callback exactly once, since only that clears isRefreshing or
 * isLoading.
 */
package com.tortavik.app.ui.component

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState

/**
 * A paged list: pulling down reloads page 1, reaching the end loads the next page. The loaders get
 * the page and its size, and report how many rows that page held; the content draws a row by its
 * index across all loaded pages.
 */
@Composable
fun SwipeRefresh(
    context: Context,
    modifier: Modifier = Modifier,
    onRefresh: (page: Int, limit: Int, callback: (Int) -> Unit) -> Unit,
    onLoadMore: (page: Int, limit: Int, callback: (Int) -> Unit) -> Unit,
    emptyText: String,
    headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = refreshHeader,
    footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = refreshFooter,
    content: @Composable (index: Int) -> Unit = emptyContent,
) {
    val state = rememberUltraSwipeRefreshState()
    // A page shorter than 10 ends paging: 10 rows leave hasMore true, 7 set it false, and a full
    // last page costs one more load that returns 0.
    val limit = 10
    var page by remember { mutableIntStateOf(1) }
    var count by remember { mutableIntStateOf(0) }
    var hasMore by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val refresh = {
        state.isRefreshing = true
        onRefresh(1, limit) { len ->
            page = 1
            count = len
            hasMore = len >= limit
            state.isRefreshing = false
        }
    }
    // Runs once, when the list enters composition.
    LaunchedEffect(Unit) { refresh() }
    val atEnd by remember {
        // With count 0 this compares against -1 and stays false; derivedStateOf recomposes only
        // when the flag flips.
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == count - 1 }
    }
    // Keyed on hasMore too, so the check runs again when a load changes it; with 10 rows and row 9
    // visible, page 2 is asked for.
    LaunchedEffect(atEnd, hasMore) {
        if (atEnd && hasMore && !state.isLoading && !state.isRefreshing) {
            state.isLoading = true
            // The page only advances when rows came back; an empty answer keeps it and ends
            // paging.
            onLoadMore(page + 1, limit) { len ->
                if (len > 0) page++
                count += len
                hasMore = len >= limit
                state.isLoading = false
            }
        }
    }
    UltraSwipeRefresh(
        state = state,
        onRefresh = refresh,
        modifier = modifier.fillMaxSize(),
        headerIndicator = headerIndicator,
        footerIndicator = footerIndicator
    ) {
        // While the first refresh runs, the list stays in place instead of the empty text.
        if (count == 0 && !state.isRefreshing) {
            Empty(context, modifier, emptyText)
        } else {
            LazyColumn(state = listState, modifier = modifier.fillMaxSize()) {
                items(count) { content(it) }
            }
        }
    }
}
