/*
 * Launches MainActivity under Robolectric and checks the home page by its search text, then checks
 * that tapping the "加速" and "任务" tabs brings up each page by a text it shows.
 */
package com.tortavik.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun startsOnHomeAndTabsSwitchPages() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("搜索或输入网址").assertExists()
            rule.onNodeWithText("加速").performClick()
            rule.onNodeWithText("剩余时长：").assertExists()
            rule.onNodeWithText("任务").performClick()
            rule.onNodeWithText("任务中心").assertExists()
        }
    }
}
