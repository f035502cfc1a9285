/*
 * Shared swipe-refresh slots: the library's classic header and footer indicators, bound to the
 * given state.
 */
package com.tortavik.app.ui.component

import androidx.compose.runtime.Composable
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshFooter
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshHeader

/**
 * Draws nothing, whatever Int it gets.
 */
internal val emptyContent: @Composable (Int) -> Unit = { _ -> }

internal val refreshHeader: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }


internal val refreshFooter: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshFooter(it) }
