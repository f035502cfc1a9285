/*
 * Drives the in-app browser, bookmark list, downloads list and privacy page against the local
 * backend. Each test starts logged in with WebViewUtils' bookmark and window maps emptied. Those
 * maps live outside any activity, so they would otherwise carry over between tests. Browser
 * windows are WebViewFragments tagged with their index as a string, and the activity's position
 * reads -1 while the window overview shows. The helpers find a window by tag, tap its toolbar
 * buttons by view id, and open a list row's popup menu.
 */
package com.tortavik.app

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.mine.WebViewComposeActivity
import com.tortavik.app.ui.webview.BookmarkActivity
import com.tortavik.app.ui.webview.DownloadFilesActivity
import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.ui.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowserTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        TestSupport.loginAs("13800000003")
        WebViewUtils.bookmarkData.clear()
        WebViewUtils.webViewWindowsData.clear()
    }

    /**
     * A window's tag is its position as a string, "0" for the first. The cast throws if no
     * fragment has that tag.
     */
    private fun WebViewActivity.window(position: String) =
        supportFragmentManager.findFragmentByTag(position) as WebViewFragment

    /** Opens the menu of a row (by its "more" button's place among the clickables) and picks an item. */
    private fun menu(row: Int, item: String) {
        // The index counts every clickable node on screen in tree order. As the tests here use it,
        // index 1 is the first row's button and index 2 the second row's.
        rule.onAllNodes(hasClickAction())[row].performClick()
        // Limiting the match to nodes inside a popup keeps same-named text elsewhere on screen
        // from matching.
        rule.onNode(hasText(item) and hasAnyAncestor(isPopup())).performClick()
    }

    private fun WebViewFragment.button(id: Int) = requireView().findViewById<ImageView>(id)

    @Test
    fun windowsOpenAddCloseAndBookmark() {
        val intent = Intent(context, WebViewActivity::class.java).putExtra("url", "example.com")
        ActivityScenario.launch<WebViewActivity>(intent).use { scenario ->
            scenario.onActivity {
                assertEquals("http://example.com", shadowOf(webViews(it.window.decorView).single()).lastLoadedUrl)
                assertEquals(setOf("0"), WebViewUtils.webViewWindowsData.keys)
                it.window("0").button(R.id.bookmarkData).performClick()
            }
            // The first tap on the bookmark button adds a bookmark and toasts that it was added.
            assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast())
            scenario.onActivity {
                // Back with no page history leaves the page for the window overview.
                assertTrue(it.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
                // -1 means the overview, not a window, is showing; itemClick("0") goes back into
                // the first window.
                assertEquals("-1", it.positionIndex)
                it.itemClick("0")
            }
            // Waits until the backend log has an entry and the bookmark is stored, so the next tap
            // finds it and removes it.
            TestSupport.await(rule) { Backend.log.isNotEmpty() && WebViewUtils.bookmarkData.containsKey("http://example.com") }
            scenario.onActivity { it.window("0").button(R.id.bookmarkData).performClick() }
            assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
            assertFalse(WebViewUtils.bookmarkData.containsKey("http://example.com"))

            // Adding a window makes two fragments and shows the new one at position "1". Closing
            // it leaves one fragment and returns to the overview at -1.
            scenario.onActivity {
                it.window("0").button(R.id.web_plus).performClick()
                assertEquals(2, it.fragmentNum)
                assertEquals("1", it.positionIndex)
                // Closed at once, before the new window's full-screen restyling is due.
                it.window("1").button(R.id.close_web).performClick()
                assertEquals(1, it.fragmentNum)
                assertEquals("-1", it.positionIndex)
            }
            // Runs the main looper's delayed work for 300 ms of simulated time before the next
            // taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            scenario.onActivity {
                it.window("0").button(R.id.go_download).performClick()
                assertEquals(DownloadFilesActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)

                // A download from a page lands in the downloads folder.
                shadowOf(webViews(it.window.decorView).single()).downloadListener
                    .onDownloadStart(Backend.apiPath + "/static/baidu.png", "", "", "image/png", 0)
            }
            // The download is saved under cacheDir/download/public with the URL's file name. The
            // wait ends once the file has bytes.
            val saved = File(context.cacheDir, "download/public/baidu.png")
            TestSupport.await(rule) { saved.length() > 0 }
        }
    }

    /**
     * The window's entry takes the address of a page started by a followed link, together with its
     * received title. The bookmark button then stores that new address, not the first one.
     */
    @Test
    fun aFollowedLinkIsWhatTheWindowAndItsBookmarkKeep() {
        val intent = Intent(context, WebViewActivity::class.java).putExtra("url", "example.com")
        ActivityScenario.launch<WebViewActivity>(intent).use { scenario ->
            scenario.onActivity {
                val web = webViews(it.window.decorView).single()
                shadowOf(web).webViewClient.onPageStarted(web, "http://example.com/next", null)
                shadowOf(web).webChromeClient.onReceivedTitle(web, "下一页")
                assertEquals(QuickLink("下一页", "http://example.com/next", null), WebViewUtils.webViewWindowsData["0"])
                it.window("0").button(R.id.bookmarkData).performClick()
                assertEquals(setOf("http://example.com/next"), WebViewUtils.bookmarkData.keys)
            }
        }
    }

    /**
     * With no url extra, the browser still opens one window at position "0", and recreating the
     * activity keeps exactly one.
     */
    @Test
    fun theBrowserWithNothingToShowOpensABlankWindow() {
        ActivityScenario.launch(WebViewActivity::class.java).use { scenario ->
            scenario.onActivity {
                assertEquals(1, it.fragmentNum)
                assertEquals("0", it.positionIndex)
            }
            // A configuration change rebuilds the browser, windows and all.
            scenario.recreate()
            scenario.onActivity { assertEquals(1, it.fragmentNum) }
        }
    }

    /**
     * Deleting the first of two bookmarks leaves only the second's key. Opening that one starts
     * the browser with its address, and deleting it shows the empty-list text.
     */
    @Test
    fun bookmarksOpenAndDelete() {
        WebViewUtils.setBookmarkData("https://a.example", QuickLink("站点A", "https://a.example", null))
        WebViewUtils.setBookmarkData("https://b.example", QuickLink("站点B", "https://b.example", null))
        ActivityScenario.launch(BookmarkActivity::class.java).use { scenario ->
            rule.onNodeWithText("站点A").assertExists()
            menu(1, "删除")
            assertEquals("已删除收藏", ShadowToast.getTextOfLatestToast())
            rule.onNodeWithText("站点A").assertDoesNotExist()
            assertEquals(setOf("https://b.example"), WebViewUtils.bookmarkData.keys)

            menu(1, "打开")
            scenario.onActivity {
                val started = shadowOf(it).nextStartedActivity
                assertEquals(WebViewActivity::class.java.name, started.component?.className)
                assertEquals("https://b.example", started.getStringExtra("url"))
            }
            menu(1, "删除")
            rule.onNodeWithText("还没有书签收藏数据").assertExists()
        }
    }

    @Test
    fun downloadsListNewestFirstOpenAndDelete() {
        // Three files are written a minute apart (i * 60_000 ms), oldest first by last-modified
        // time; the list must show them newest first.
        val dir = File(context.cacheDir, "download/public").apply { mkdirs() }
        listOf("old.txt", "mid.zip", "new.apk").forEachIndexed { i, name ->
            File(dir, name).apply { writeText(name); setLastModified(1_700_000_000_000 + i * 60_000L) }
        }
        ActivityScenario.launch(DownloadFilesActivity::class.java).use { scenario ->
            val tops = listOf("new.apk", "mid.zip", "old.txt").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
            assertEquals(tops.sorted(), tops)

            // Clickable index 1 is the newest row's button, and that row's menu for new.apk also
            // offers install.
            rule.onAllNodes(hasClickAction())[1].performClick()
            rule.onNode(hasText("安装") and hasAnyAncestor(isPopup())).assertExists()
            rule.onNode(hasText("删除") and hasAnyAncestor(isPopup())).performClick()
            assertEquals("已删除一个下载文件", ShadowToast.getTextOfLatestToast())
            assertFalse(File(dir, "new.apk").exists())
            rule.onNodeWithText("new.apk").assertDoesNotExist()

            // After the delete, mid.zip is the first row and old.txt the second, so index 2 opens
            // old.txt.
            menu(2, "打开")
            scenario.onActivity {
                val started = shadowOf(it).nextStartedActivity
                assertEquals(WebViewComposeActivity::class.java.name, started.component?.className)
                assertEquals("openFile", started.getStringExtra("type"))
                // Opening a file passes a content URI under the cache provider's authority, not a
                // file path, to the web view with type openFile.
                assertEquals("content://com.tortavik.app.cache/public/old.txt", started.getStringExtra("fileUri"))
            }
        }
    }

    @Test
    fun thePrivacyPageShowsTheBackendsPolicy() {
        val intent = Intent(context, WebViewComposeActivity::class.java).putExtra("type", "privacy")
        ActivityScenario.launch<WebViewComposeActivity>(intent).use { scenario ->
            rule.onNodeWithText("隐私政策").assertExists()
            // The policy HTML comes from the backend, so the check keeps polling until the
            // WebView's last loadDataWithBaseURL call contains the expected sentence.
            TestSupport.await(rule) {
                var html: String? = null
                // The var carries the result out of the onActivity lambda. singleOrNull leaves
                // html null while there is not exactly one WebView.
                scenario.onActivity { a -> html = webViews(a.window.decorView).singleOrNull()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
                html?.contains("我们仅收集提供服务所必需的信息") == true
            }
        }
    }
}
