/*
 * Taps the sign-in banner as a user whose membership has already run out. The first tap grants a
 * trial, which lets the subscription's nodes load. A second tap on the same day is refused with a
 * dialog carrying the backend's message.
 */
package com.tortavik.app

import android.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.fennetro.main.BoxApp
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theBannerGrantsTheTrialOnceADay() {
        TestSupport.loginAs("13522223333")
        ActivityScenario.launch(MainActivity::class.java).use {
            TestSupport.await(rule) { App.publicConfig != null && App.userConfig != null }
            // An expiry in the past gives zero or less, so before signing in the user has no
            // membership time left.
            assertTrue(RouterUtils.expiresTime() <= 0)
            rule.onNodeWithText("点我签到").performClick()
            TestSupport.await(rule) { ShadowToast.showedToast("签到成功，已领取体验会员") }
            TestSupport.await(rule) { BoxApp.getInstance().firstNode() != null }
            // The new expiry must lie between 23 and 24 hours ahead, that is 82,800,000 to
            // 86,400,000 ms from now.
            assertTrue(RouterUtils.expiresTime() in 23 * 3_600_000L..24 * 3_600_000L)

            rule.onNodeWithText("点我签到").performClick()
            // The refusal arrives as the newest AlertDialog in Robolectric's shown list.
            TestSupport.await(rule) { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
            assertEquals("今天已经签到过了", shadowOf(dialog).message.toString())
        }
    }
}
