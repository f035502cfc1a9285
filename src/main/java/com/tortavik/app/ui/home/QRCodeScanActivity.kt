package com.tortavik.app.ui.home

import android.os.Bundle
import com.tortavik.app.BaseActivity
import com.tortavik.app.utils.ToastUtils

/**
 * Stand-in for the camera QR scanner (a device this build has no use of): it reports that no
 * camera is there and returns without a result.
 */
class QRCodeScanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToastUtils.showShort("没有可用的摄像头")
        setResult(RESULT_CANCELED)
        finish()
    }
}
