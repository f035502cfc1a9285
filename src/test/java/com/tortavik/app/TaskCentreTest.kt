/*
 * Checks the task centre and the friend-assist sheet on a 360×800 dp screen. The first test opens
 * the task tab through the intent extra and looks for sign-in days, rewards and a task's progress.
 * The second opens the assist sheet by setting a view-model value and decodes the invite QR code
 * with ZXing to confirm that it holds the user's assist link. It then follows the share button to
 * a chooser intent.
 */
package com.tortavik.app

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tortavik.app.utils.QRCodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class TaskCentreTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /** Opened on the Task tab by the homeSelectIndex extra, as OpenMainActivity does. */
    @Test
    fun theTaskCentreShowsTheSignInDaysAndTasks() {
        TestSupport.startBackend()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("homeSelectIndex", 2)
        ActivityScenario.launch<MainActivity>(intent).use {
            rule.onNodeWithText("第1天").assertExists()
            rule.onNodeWithText("第7天").assertExists()
            // Texts are matched whole, so the leading space and the parenthesised progress must
            // appear exactly as rendered.
            rule.onNodeWithText(" +188元").assertExists()
            rule.onNodeWithText(" +187金币").assertExists()
            rule.onNodeWithText(" (1/3)").assertExists()
        }
    }

    @Test
    fun friendAssistShowsTheInviteQrCodeAndShares() {
        TestSupport.loginAs("13800000003")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestSupport.await(rule) { App.userConfig != null && App.publicConfig != null }
            // The assist link comes from the user config the backend returns, which appends the
            // user's id to a base URL.
            val link = App.userConfig!!.assist!!
            // Setting friendHelper to true in the view model opens the assist sheet without any
            // tap.
            scenario.onActivity { it.baseViewModel["friendHelper"] = true }
            rule.onNodeWithText("立即分享").assertExists()
            rule.onNodeWithText("立减5元", substring = true).assertExists()

            val logo = BitmapFactory.decodeResource(ApplicationProvider.getApplicationContext<App>().resources, R.mipmap.logo)
            // The code is drawn at 510 pixels with the app logo passed in; reading it back shows
            // the logo still leaves it decodable and that it encodes the link.
            val qr = QRCodeUtils.createQRCode(link, 510, logo)!!
            // RGBLuminanceSource takes the ARGB pixels as rows of qr.width values, which is how
            // getPixels fills the array with that stride.
            val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
            val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
            assertEquals(link, decoded.text)
            // An empty link yields no bitmap at all.
            assertNull(QRCodeUtils.createQRCode("", 510, logo))

            rule.onNodeWithText("立即分享").performClick()
            scenario.onActivity {
                // Robolectric records the share intent instead of opening it, and
                // nextStartedActivity hands back that recorded intent.
                val chooser = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                // The chooser wraps the send intent, whose text ends with the link; sharing also
                // sets friendHelper back to false, which closes the sheet.
                val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))
                assertEquals(false, it.baseViewModel.values.value["friendHelper"])
            }
            rule.onNodeWithText("立即分享").assertDoesNotExist()
        }
    }
}
