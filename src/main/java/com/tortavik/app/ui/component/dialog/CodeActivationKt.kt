package com.tortavik.app.ui.component.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object CodeActivationKt {
    // Hint text shown in the activation code input
    @JvmField
    var label: @Composable () -> Unit = { labelText() }

    /**
     * Default for label; reassigning label replaces this text everywhere it is shown.
     */
    @Composable
    fun labelText() {
        Text("请输入或粘贴激活码")
    }
}
