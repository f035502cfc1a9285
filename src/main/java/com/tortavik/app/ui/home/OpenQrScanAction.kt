/*
 * Zero-argument callback that starts QRCodeScanActivity through RouterUtils with request code
 * 10000.
 */
package com.tortavik.app.ui.home

import com.tortavik.app.utils.RouterUtils

internal object OpenQrScanAction : Function0<Unit> {
    override fun invoke() {
        RouterUtils.startActivity(QRCodeScanActivity::class.java, requestCode = 10000)
    }
}
