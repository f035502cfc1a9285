/*
 * A one-shot timer task that, when run, stores its polling key under "pollingKey" in the view
 * model.
 */
package com.tortavik.app.ui.mine

import com.tortavik.app.BaseViewModel
import java.util.TimerTask

class WalletPollingTask(private val baseViewModel: BaseViewModel, private val pollingKey: String) : TimerTask() {
    override fun run() {
        baseViewModel.set("pollingKey", pollingKey)
    }
}
