/*
 * Exposes a mutable composable field whose default lambda calls an empty composable, so nothing is
 * drawn.
 */
package com.tortavik.app.ui.component.dialog

import androidx.compose.runtime.Composable

object SearchEnginesKt {
    @JvmField
    var content: @Composable () -> Unit = { content() }

    // Empty composable content
    @Composable
    fun content() {
    }
}
