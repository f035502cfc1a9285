/*
 * Holds a tab icon that draws nothing, stored as a composable function taking the composer and
 * change flags.
 */
package com.tortavik.app.ui.tab_bar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object TabBarIcons {
  // Empty tab icon; it only skips or records a trace group.
  @Suppress("UNCHECKED_CAST")
  internal val empty: Function2<Composer, Int, Unit> = composableLambdaInstance(
        225279275, false) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      // Taken only when the masked change bits equal 2 and the composer allows skipping.
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(225279275, changed, -1,
              "com.tortavik.app.ui.tab_bar.TabBarIcons.empty.<anonymous> (TabBar.kt:35)")
      }
      // Closes the trace event opened above, under the same check.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  } as Function2<Composer, Int, Unit>
}
