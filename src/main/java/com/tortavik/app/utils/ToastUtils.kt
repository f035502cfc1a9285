/*
 * Shows toasts from any thread: calls already on the main looper show at once, and other threads
 * post the same call to a main-looper Handler, because a Toast needs a looper thread.
 */
package com.tortavik.app.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tortavik.app.App

object ToastUtils {

    fun showShort(msg: String) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: String) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String, duration: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instance, msg, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(App.instance, msg, duration).show() }
        }
    }
}
