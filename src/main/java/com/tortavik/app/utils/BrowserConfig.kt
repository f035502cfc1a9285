package com.tortavik.app.utils

/**
 * The browser's saved choices, kept in KvStore.
 */
object BrowserConfig {

    /** The chosen search engine as [index, engine key]; Baidu until one is picked. */
    val searchEngines: List<String>
        get() = KvStore.getInstance().getString("searchEngines", "0|baidu").split("|")

    fun getInstance(): KvStore = KvStore.getInstance()
}
