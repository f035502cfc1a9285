/*
 * Starts WebViewComposeActivity through RouterUtils with false, and IntentServiceExtra adds type
 * "service" to the launch intent.
 */
package com.tortavik.app.ui.component.dialog.login

import com.tortavik.app.ui.mine.WebViewComposeActivity
import com.tortavik.app.utils.RouterUtils

object OpenServiceAgreement : () -> Unit {
    override fun invoke() {
        RouterUtils.startActivity(
            WebViewComposeActivity::class.java,
            false
        ) { intent -> IntentServiceExtra(intent) }
    }
}
