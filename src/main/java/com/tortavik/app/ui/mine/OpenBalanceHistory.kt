/*
 * Opens the balance history screen through the shared router when invoked.
 */
package com.tortavik.app.ui.mine

import com.tortavik.app.utils.RouterUtils

internal object OpenBalanceHistory : Function0<Unit> {
    override fun invoke() {
        RouterUtils.startActivity(BalanceHistoryActivity::class.java)
    }
}
