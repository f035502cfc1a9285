/*
 * Opens the main activity with the extra "homeSelectIndex" set to 2, passed through the router's
 * intent callback.
 */
package com.tortavik.app.ui.mine

import com.tortavik.app.MainActivity
import com.tortavik.app.utils.RouterUtils

private object OpenMainActivity : Function0<Unit> {
    override fun invoke() {
        RouterUtils.startActivity(MainActivity::class.java) { intent ->
            intent.putExtra("homeSelectIndex", 2)
        }
    }
}
