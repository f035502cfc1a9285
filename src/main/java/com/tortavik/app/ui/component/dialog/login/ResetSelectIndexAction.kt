/*
 * A callback that resets the shared selected-index state to 0 through setSelectIndex.
 */
package com.tortavik.app.ui.component.dialog.login

import androidx.compose.runtime.MutableIntState

internal class ResetSelectIndexAction(
    private val selectIndex: MutableIntState
) : () -> Unit {
    override fun invoke() = setSelectIndex(selectIndex, 0)
}
