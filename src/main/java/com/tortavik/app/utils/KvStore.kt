/*
 * Wraps the kv_store SharedPreferences behind a lazily created singleton. prefs is fetched again
 * on every access. put stores a Boolean as a boolean and any other value as its toString, so an
 * Int must be read back with getString. Writes use apply, so they are saved asynchronously.
 */
package com.tortavik.app.utils

import android.content.Context
import com.tortavik.app.App

/**
 * The app's persistent key-value store (login token, one-time flags, settings).
 */
class KvStore private constructor() {

    private val prefs
        get() = App.instance.getSharedPreferences("kv_store", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object {
        private val store by lazy { KvStore() }

        fun getInstance(): KvStore = store
    }
}
