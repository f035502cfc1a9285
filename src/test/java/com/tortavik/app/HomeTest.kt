/*
 * Tests the home tab's search box, engine picker and quick-link row against the local backend;
 * each test starts logged in with no bookmarks. Tapping a link or searching only starts the
 * browser. The tests read the intent MainActivity started, and where the loaded address matters
 * they launch WebViewActivity with that intent's url themselves.
 */
package com.tortavik.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.utils.KvStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.loginAs("13800000003")
        WebViewUtils.bookmarkData.clear()
    }

    /** The browser opened last, with the address it was given. */
    private fun startedUrl(scenario: ActivityScenario<MainActivity>): String? {
        var intent: Intent? = null
        // nextStartedActivity pops the recorded intent, so each call consumes one launch. A second
        // call without a new tap gets null and fails the class check.
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, intent?.component?.className)
        return intent?.getStringExtra("url")
    }

    @Test
    fun searchOpensTheBrowserAndAnEmptyFieldOnlyToasts() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { App.publicConfig != null }
            rule.onNodeWithText("搜索").performClick()
            // An empty field only toasts and starts nothing.
            assertEquals("请输入网址或搜索的内容", ShadowToast.getTextOfLatestToast())
            scenario.onActivity { assertEquals(null, shadowOf(it).nextStartedActivity) }

            rule.onNode(hasSetTextAction()).performTextInput("example.com")
            rule.onNodeWithText("搜索").performClick()
            assertEquals("example.com", startedUrl(scenario))
            // The keyboard's action does what the search button does and starts the browser with
            // the raw text.
            rule.onNode(hasSetTextAction()).performImeAction()
            assertEquals("example.com", startedUrl(scenario))
        }
    }

    @Test
    fun theChosenEngineIsKeptAndSearchesTheWords() {
        ActivityScenario.launch(MainActivity::class.java).use {
            TestSupport.await(rule) { App.publicConfig != null }
            // The engine picker has no text, so it is found as the first clickable whose right
            // edge is left of the field and whose vertical centre lies within the field's height.
            val field = rule.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInRoot
            val picker: SemanticsNode = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .first { it.boundsInRoot.right <= field.left && it.boundsInRoot.center.y in field.top..field.bottom }
            // Matching by semantics id clicks exactly the node found above.
            rule.onNode(SemanticsMatcher("engine picker") { it.id == picker.id }).performClick()
            rule.onNode(hasText("必应") and hasAnyAncestor(isPopup())).performClick()
            // The choice is stored as an index and a key joined by a bar, so it survives the
            // relaunch below.
            assertEquals("1|bing", KvStore.getInstance().getString("searchEngines"))
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNode(hasSetTextAction()).performTextInput("kotlin coroutines")
            rule.onNodeWithText("搜索").performClick()
            val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
                .putExtra("url", startedUrl(scenario))
            ActivityScenario.launch<WebViewActivity>(intent).use { browser ->
                browser.onActivity {
                    assertEquals(
                        "https://cn.bing.com/search?q=kotlin+coroutines",
                        shadowOf(webViews(it.window.decorView).single()).lastLoadedUrl
                    )
                }
            }
        }
    }

    @Test
    fun bookmarksComeBeforeConfiguredLinksAndOpenTheBrowser() {
        WebViewUtils.setBookmarkData("https://kotlinlang.org", QuickLink("Kotlin", "https://kotlinlang.org", null))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { App.publicConfig != null }
            rule.onNodeWithText("未连接节点网络").assertExists()
            val titles = listOf("Kotlin", "百度", "必应", "知乎", "哔哩哔哩")
            val lefts = titles.map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.left }
            // Only the first four left edges are compared: the bookmark must come first, then the
            // configured links in order.
            assertEquals(lefts.take(4), lefts.take(4).sorted())
            rule.onNodeWithText("Kotlin").performClick()
            assertEquals("https://kotlinlang.org", startedUrl(scenario))
            rule.onNodeWithText("知乎").performClick()
            // A configured link opens its configured address.
            assertEquals("https://www.zhihu.com", startedUrl(scenario))
        }
    }
}
