/*
 * Holds a reassignable composable slot whose default delegates to an empty composable, so it
 * renders nothing.
 */
package com.tortavik.app.ui.component.dialog

import androidx.compose.runtime.Composable

object PayListKt {

    @JvmField
    var content: @Composable () -> Unit = { content() }

    // Empty composable content
    @Composable
    internal fun content() {
    }
}
