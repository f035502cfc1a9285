/*
 * Stops the VPN through the context, which must be a BaseActivity or the cast fails, then sets
 * loading to "-1".
 */
package com.tortavik.app.ui.fast

import android.content.Context
import com.tortavik.app.BaseActivity
import com.tortavik.app.BaseViewModel
import java.util.TimerTask

class StopVpnTask(private val context: Context, private val baseViewModel: BaseViewModel): TimerTask() {

    override fun run() {
        (context as BaseActivity).stopVpn {
            baseViewModel.set("loading", "-1")
        }
    }

}
