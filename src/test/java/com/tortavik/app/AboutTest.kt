/*
 * Checks the about screen after a login. The contact details from the public config appear, and
 * tapping the phone number asks for the call permission and dials once it is granted. The member
 * service entry opens the web view with the configured service address.
 */
package com.tortavik.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.tortavik.app.ui.mine.AboutActivity
import com.tortavik.app.ui.mine.WebViewComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AboutTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theNumberDialsOnceCallingIsAllowedAndTheServiceCardOpens() {
        TestSupport.loginAs("13800000003")
        // MainActivity is launched only until the public config has loaded, because the about
        // screen reads it. That activity is closed before the about screen opens.
        ActivityScenario.launch(MainActivity::class.java).use { TestSupport.await(rule) { App.publicConfig != null } }
        ActivityScenario.launch(AboutActivity::class.java).use { scenario ->
            rule.onNodeWithText("support@tortavik.example", substring = true).assertExists()
            rule.onNodeWithText("周一至周五 9:00-18:00", substring = true).assertExists()
            rule.onNodeWithText("400-800-1234").performClick()
            scenario.onActivity {
                val asked = shadowOf(it).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
                // Robolectric records the permission request as a started activity with this
                // action, so it must be popped before the dial intent can be read.
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(it).nextStartedActivity.action)
                // Robolectric does not answer the request, so the grant is fed back by hand with
                // the recorded request code.
                it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
                val dial = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_DIAL, dial.action)
                assertEquals("tel:400-800-1234", dial.dataString)
            }
            rule.onNodeWithText("会员专属客服").performClick()
            scenario.onActivity {
                val service = shadowOf(it).nextStartedActivity
                assertEquals(WebViewComposeActivity::class.java.name, service.component?.className)
                // The fileUri extra must carry the service address from the loaded public config.
                assertEquals(App.publicConfig?.surface_tab?.contact?.api?.service_url, service.getStringExtra("fileUri"))
            }
        }
    }
}
