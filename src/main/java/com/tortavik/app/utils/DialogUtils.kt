package com.tortavik.app.utils

import android.app.AlertDialog
import android.content.Context

object DialogUtils {

    /** A message with one confirm button, which is the only way to close it. */
    fun showBasicDialogNoCancel(context: Context, msg: String): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("确定", null)
            .create()
}
