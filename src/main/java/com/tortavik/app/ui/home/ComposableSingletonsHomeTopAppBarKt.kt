/*
 * Holds three composable lambdas for the home top app bar; each emits nothing, and `lambda-3`
 * takes a RowScope receiver for row slots.
 */
package com.tortavik.app.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Composable lambdas used by HomeTopAppBar.kt.
 */
object ComposableSingletonsHomeTopAppBarKt {
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
  }

  internal val `lambda-2`: @Composable () -> Unit = @Composable {
  }

  internal val `lambda-3`: @Composable RowScope.() -> Unit = {
  }
}
