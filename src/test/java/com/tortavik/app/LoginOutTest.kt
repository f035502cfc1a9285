/*
 * Checks account closing. Confirming the type-2 dialog ends the session, clears the user info and
 * config, toasts success and sets the home tab index back to 0.
 */
package com.tortavik.app

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.tortavik.app.ui.component.dialog.login.LoginOut
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginOutTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun closingTheAccountEndsTheSessionOnBothSides() {
        TestSupport.loginAs("13800000003")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { App.userConfig != null }
            // The dialog replaces MainActivity's whole content, so it is the only thing shown.
            scenario.onActivity { it.setContent { LoginOut(it, type = 2) } }
            rule.onNodeWithText("确定要注销账号吗?").assertExists()
            rule.onNodeWithText("确定").performClick()

            // Closing goes through the backend, so the test waits for the login state to drop
            // before checking.
            TestSupport.await(rule) { !RouterUtils.isLogin() }
            assertTrue(ShadowToast.showedToast("账号已注销成功"))
            assertNull(App.userInfo)
            assertNull(App.userConfig)
            // The reset is read from the activity's view model values, not from the screen.
            scenario.onActivity { assertEquals(0, it.baseViewModel.values.value["homeSelectIndex"]) }
        }
    }
}
