/*
 * Checks that registering a logged-in user sends one install report to each enabled ad channel.
 * The reports are read from the backend's log.
 */
package com.tortavik.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.utils.KvStore
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdHelperTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun reports() = Backend.log.filter { it.startsWith("ad report") }

    @Test
    fun theRegisterIsReportedToEachChannelThatIsOnOnce() {
        TestSupport.loginAs("13800000003")
        ActivityScenario.launch(MainActivity::class.java).use {
            RouterUtils.initUserData(LoginResponse(KvStore.getInstance().getString("token"), App.userInfo))
            // The APP_REGISTER flag reads true when unset and is cleared once registering is done.
            // The test waits for that before counting reports.
            TestSupport.await(rule) { !KvStore.getInstance().getBoolean("APP_REGISTER", true) }
            TestSupport.await(rule) { reports().size == 3 }
            // The channel name is the part of each log line between "to " and the first colon.
            assertEquals(
                listOf("huawei", "oppo", "yybao"),
                reports().map { it.substringAfter("to ").substringBefore(":") }.sorted()
            )

            // A second init must not report again: after its config loads and a short pause, the
            // count is still three and the flag stays cleared.
            RouterUtils.initUserData(LoginResponse(KvStore.getInstance().getString("token"), App.userInfo))
            TestSupport.await(rule) { App.userConfig != null }
            Thread.sleep(300)
            rule.waitForIdle()
            assertEquals(3, reports().size)
            assertFalse(KvStore.getInstance().getBoolean("APP_REGISTER", true))
        }
    }
}
