/*
 * Puts the "privacy" value under the "type" extra and returns the same intent.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Intent

object IntentPrivacyExtra : (Intent) -> Intent {
    override fun invoke(it: Intent) = it.putExtra("type", "privacy")
}
