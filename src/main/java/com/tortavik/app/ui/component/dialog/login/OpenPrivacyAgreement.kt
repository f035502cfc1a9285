/*
 * Starts WebViewComposeActivity through RouterUtils with false, and IntentPrivacyExtra adds type
 * "privacy" to the launch intent.
 */
package com.tortavik.app.ui.component.dialog.login

import com.tortavik.app.ui.mine.WebViewComposeActivity
import com.tortavik.app.utils.RouterUtils

object OpenPrivacyAgreement : () -> Unit {
    override fun invoke() {
        RouterUtils.startActivity(
            WebViewComposeActivity::class.java,
            false
        ) { intent -> IntentPrivacyExtra(intent) }
    }
}
