/*
 * Loads assets/config.properties on the first lookup, then answers every key from it; a missing
 * key gives an empty string.
 */
package com.tortavik.app.utils

import com.tortavik.app.App
import java.util.Properties

/**
 * The app's settings, from assets/config.properties.
 */
object ConfigUtils {

    private val properties by lazy {
        Properties().apply { App.instance.assets.open("config.properties").use { load(it) } }
    }

    fun getPropertyConfig(key: String): String = properties.getProperty(key, "")
}
