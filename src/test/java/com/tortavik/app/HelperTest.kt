/*
 * Checks Helper's string, date and file functions, plus the file size formatter. Robolectric
 * provides a real cache directory and records the toasts.
 */
package com.tortavik.app

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.tortavik.app.ui.webview.getFileSizeStr
import com.tortavik.app.utils.Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HelperTest {

    private val context = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun md5IsThirtyTwoLowercaseHexDigits() {
        // Even the empty string must give a full 32-digit digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Helper.calculateMD5("abc"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Helper.calculateMD5(""))
    }

    @Test
    fun theNextDayRunsFromMidnightToMidnight() {
        // Builds times in the default time zone from one fixed month; only day, hour and minute
        // vary.
        val at = { day: Int, hour: Int, minute: Int ->
            Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, day, hour, minute, 0) }.timeInMillis
        }
        // Any time on the next calendar day counts, so 23:50 to 00:10 is true though only 20
        // minutes apart. The same day and the day after next are false.
        assertTrue(Helper.isNextDay(at(17, 23, 50), at(18, 0, 10)))
        assertTrue(Helper.isNextDay(at(17, 0, 10), at(18, 23, 59)))
        assertFalse(Helper.isNextDay(at(17, 23, 50), at(17, 23, 59)))
        assertFalse(Helper.isNextDay(at(17, 23, 50), at(19, 0, 0)))
    }

    @Test
    fun aBitmapIsSavedWhereTheDownloadsAreListed() {
        // The given name gets a .jpg suffix, and the file goes into the same folder the downloads
        // list reads.
        val file = Helper.saveBitmapToFile(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "qr")!!
        assertEquals(File(context.cacheDir, "download/public/qr.jpg"), file)
        assertTrue(Helper.getFiles(File(context.cacheDir, "download/public").path).contains(file))
    }

    @Test
    fun addressesGetASchemeAndWordsAreNoAddress() {
        assertEquals("http://example.com", Helper.handleUrl("example.com"))
        assertEquals("https://m.example.com:8443/a?b=1", Helper.handleUrl("https://m.example.com:8443/a?b=1"))
        // Text with a space, or a host with no dot, gives an empty string rather than an address.
        assertEquals("", Helper.handleUrl("kotlin coroutines"))
        assertEquals("", Helper.handleUrl("localhost"))
    }

    @Test
    fun sizesCountAUnitFromTwoOfIt() {
        // A unit is used only from two of it upward: 1536 B is under 2 KB, so it stays in bytes.
        // 5,000,000 bytes is about 4.77 MB and shows as 4 MB, so the value is truncated.
        assertEquals("1536 B", getFileSizeStr(1536))
        assertEquals("2 KB", getFileSizeStr(2048))
        assertEquals("4 MB", getFileSizeStr(5_000_000))
        assertEquals("3 GB", getFileSizeStr(3L * 1024 * 1024 * 1024))
    }

    @Test
    fun filesAreListedThroughFoldersAndDeletedWithTheirEmptyFolder() {
        val dir = File(context.cacheDir, "download/public")
        File(dir, "sub").mkdirs()
        File(dir, "a.txt").writeText("a")
        File(dir, "sub/b.txt").writeText("b")
        assertEquals(setOf("a.txt", "b.txt"), Helper.getFiles(dir.path).map { it.name }.toSet())

        // Deleting the only file in sub also removes the emptied sub folder, while the download
        // folder itself stays.
        assertTrue(Helper.deleteFile(File(dir, "sub/b.txt").path))
        assertEquals("已删除一个下载文件", ShadowToast.getTextOfLatestToast())
        assertFalse(File(dir, "sub").exists())
        assertTrue(dir.exists())

        // A missing path fails with the not-found toast, and a directory path also returns false.
        assertFalse(Helper.deleteFile(File(dir, "missing.txt").path))
        assertEquals("删除失败,文件不存在或不是一个文件", ShadowToast.getTextOfLatestToast())
        assertFalse(Helper.deleteFile(dir.path))
    }
}
