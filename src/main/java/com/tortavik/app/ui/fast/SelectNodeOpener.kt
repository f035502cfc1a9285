/*
 * Opens SelectNodeActivity through RouterUtils when used as a click callback.
 */
package com.tortavik.app.ui.fast

import com.tortavik.app.utils.RouterUtils

object SelectNodeOpener : () -> Unit {
    override fun invoke() {
        RouterUtils.startActivity(SelectNodeActivity::class.java)
    }

}
