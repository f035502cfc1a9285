/*
 * Converts dp to whole pixels using the system density, adding 0.5 to round to the nearest pixel.
 */
package com.tortavik.app.utils

import android.content.res.Resources

object DisplayUtils {

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
