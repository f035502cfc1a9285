/*
 * Intent callback that copies urlState's value, read when invoked, into the "url" extra.
 */
package com.tortavik.app.ui.home

internal class StateUrlIntent(
    private val urlState: androidx.compose.runtime.MutableState<String>,
) : Function1<android.content.Intent, android.content.Intent> {
    override fun invoke(it: android.content.Intent): android.content.Intent {
        return it.putExtra("url", urlState.value)
    }
}
