package com.tortavik.app.ui.webview

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.tortavik.app.BaseActivity
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.utils.BrowserConfig
import com.tortavik.app.utils.Helper
import java.net.URLEncoder

/**
 * The browser: one WebViewFragment per window, stacked as cards in the overview (positionIndex
 * "-1") or one of them open. The windows live in WebViewUtils.webViewWindowsData, so they are
 * there again the next time the browser opens. Extra "url" opens a new window on that address or
 * search; with neither, a blank window opens.
 */
class WebViewActivity : BaseActivity() {

    private val fragments = LinkedHashMap<String, WebViewFragment>()
    private lateinit var windowList: LinearLayout
    private var nextPosition = 0

    /** The open window, "-1" in the overview. */
    var positionIndex = "-1"
    var isAnim = true
    var webViewHeight = 0
    var appBarHeight = 0

    val fragmentNum: Int
        get() = fragments.size

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webViewHeight = resources.displayMetrics.heightPixels / 2
        appBarHeight = (56 * resources.displayMetrics.density).toInt()
        windowList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply {
            isFillViewport = true
            addView(windowList, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        })
        WebViewUtils.webViewWindowsData.toList().forEach { (position, window) ->
            addWindow(position, window.url ?: "", window.name ?: "")
        }
        val url = intent.getStringExtra("url")
        if (url != null) {
            itemClick(addWindow(nextPosition.toString(), handleUrl(url), ""))
        } else if (fragments.isEmpty()) {
            itemClick("-1", true)
        }
    }

    private fun addWindow(position: String, url: String, title: String): String {
        nextPosition = maxOf(nextPosition, (position.toIntOrNull() ?: 0) + 1)
        val slot = FrameLayout(this).apply { id = View.generateViewId() }
        windowList.addView(slot, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val fragment = WebViewFragment(url, title, position)
        fragments[position] = fragment
        supportFragmentManager.beginTransaction().add(slot.id, fragment, position).commitNow()
        return position
    }

    /** An address as it is, or else a search of the words with the chosen engine. */
    fun handleUrl(url: String): String = Helper.handleUrl(url).ifEmpty {
        (WebViewUtils.searchEnginesData[BrowserConfig.searchEngines[1]]
            ?: WebViewUtils.searchEnginesData.values.first()).url + URLEncoder.encode(url, "UTF-8")
    }

    /** Opens the window at index, or the overview for "-1"; add opens a new blank window. */
    fun itemClick(index: String, add: Boolean = false) {
        if (add) {
            itemClick(addWindow(nextPosition.toString(), "", ""))
            return
        }
        positionIndex = index
        fragments.values.forEach { it.itemClick(index) }
    }

    /** A window's first start takes the current state. */
    fun addFragmentInit(position: String) {
        fragments[position]?.itemClick(positionIndex)
    }

    fun removeWebView(position: String) {
        val fragment = fragments.remove(position) ?: return
        WebViewUtils.webViewWindowsData.remove(position)
        val slot = fragment.view?.parent as? View
        supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        windowList.removeView(slot)
        if (fragments.isEmpty()) finish() else itemClick("-1")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && positionIndex != "-1") {
            if (fragments[positionIndex]?.handleKeyEvent(keyCode, event) == true) return true
            itemClick("-1")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
