package com.tortavik.app

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * What a screen is asked to show, by key: "loading" (a text, "" for none, "-1" to hide), "login",
 * "pollingKey", and on MainActivity "homeSelectIndex", "friendHelper" and "sign". Safe to set from
 * any thread.
 */
class BaseViewModel : ViewModel() {

    private val state = MutableStateFlow<Map<String, Any>>(emptyMap())
    val values: StateFlow<Map<String, Any>> = state

    val connectStatus = MutableStateFlow(false)

    operator fun set(key: String, value: Any) {
        state.update { it + (key to value) }
    }
}
