package com.tortavik.app.api

import androidx.compose.runtime.mutableStateMapOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tortavik.app.R
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.utils.KvStore

/**
 * The browser's data: the search engines, the open windows by position, and the bookmarks by
 * address (kept in KvStore). Windows and bookmarks are Compose state, so Home redraws with them.
 */
object WebViewUtils {

    data class SearchEngine(val name: String, val icon: Int, val url: String)

    val searchEnginesData: Map<String, SearchEngine> = linkedMapOf(
        "baidu" to SearchEngine("百度", R.mipmap.search_engines_baidu, "https://www.baidu.com/s?wd="),
        "bing" to SearchEngine("必应", R.mipmap.search_engines_bing, "https://cn.bing.com/search?q="),
        "sogou" to SearchEngine("搜狗", R.mipmap.search_engines_sogou, "https://www.sogou.com/web?query=")
    )

    val webViewWindowsData = mutableStateMapOf<String, QuickLink>()

    val bookmarkData = mutableStateMapOf<String, QuickLink>().apply {
        val saved = KvStore.getInstance().getString("bookmarks")
        if (saved.isNotEmpty()) {
            putAll(Gson().fromJson<Map<String, QuickLink>>(saved, object : TypeToken<LinkedHashMap<String, QuickLink>>() {}.type))
        }
    }

    /** Puts a bookmark, or removes it when item is null. */
    fun setBookmarkData(url: String, item: QuickLink?) {
        if (item == null) bookmarkData.remove(url) else bookmarkData[url] = item
        KvStore.getInstance().put("bookmarks", Gson().toJson(LinkedHashMap(bookmarkData)))
    }

    fun setWebViewWindowsData(positionIndex: String, item: QuickLink) {
        webViewWindowsData[positionIndex] = item
    }
}
