package com.tortavik.app.ui.home

internal class StateUrlIntentAlt(
    private val urlState: androidx.compose.runtime.MutableState<String>,
) : Function1<android.content.Intent, android.content.Intent> {
    /**
     * Same as StateUrlIntent: the URL is read from state at launch.
     */
    override fun invoke(it: android.content.Intent): android.content.Intent {
        return it.putExtra("url", urlState.value)
    }
}
