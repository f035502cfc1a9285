/*
 * Plain JVM tests of the time rules: timeStrShow formats a millisecond count as a duration, and
 * RouterUtils.expiresTime turns an expiry string into the milliseconds left until it.
 */
package com.tortavik.app

import com.tortavik.app.ui.fast.timeStrShow
import com.tortavik.app.utils.RouterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeRulesTest {

    @Test
    fun timeShowsDaysOnlyFromAWholeDay() {
        // 3,725,000 ms is 1 h 2 min 5 s. 90,061,000 ms is a day plus 1 h 1 min 1 s, so the day
        // count is added in front. 999 ms is under a second and shows all zeros.
        assertEquals("01:02:05", timeStrShow(3_725_000))
        assertEquals("1天 01:01:01", timeStrShow(90_061_000))
        assertEquals("00:00:00", timeStrShow(999))
    }

    @Test
    fun expiryIsReadOnlyInItsExactForm() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val inAnHour = RouterUtils.expiresTime(format.format(Date(System.currentTimeMillis() + 3_600_000)))
        // The format drops milliseconds and time passes between the calls, so up to two seconds
        // short of an hour is accepted.
        assertTrue(inAnHour in 3_598_000..3_600_000)
        assertTrue(RouterUtils.expiresTime(format.format(Date(System.currentTimeMillis() - 60_000))) < 0)
        // A date with no time part, or month 13, is not read and gives 0.
        assertEquals(0L, RouterUtils.expiresTime("2030-01-01"))
        assertEquals(0L, RouterUtils.expiresTime("2030-13-01 00:00:00"))
    }
}
