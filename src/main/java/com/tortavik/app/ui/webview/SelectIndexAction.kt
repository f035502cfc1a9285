/*
 * Marks this row's fixed index as the selected one by writing it into the shared selection state.
 */
package com.tortavik.app.ui.webview

import androidx.compose.runtime.MutableIntState

class SelectIndexAction(
        // 索引
        private val index:Int,
        // 选中的索引
        private val selectIndex:MutableIntState) : () -> Unit {
    override fun invoke() {
        selectIndex.intValue = index
    }
}
