/*
 * Toggles a shared int state when invoked: it sets the state to this index, or to -1 when it
 * already holds it.
 */
package com.tortavik.app.ui.mine

import androidx.compose.runtime.MutableIntState

private class ToggleWithdrawType(
    private val index: Int,
    private val withdrawType: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        withdrawType.intValue =
            if (index == withdrawType.value) -1 else index
    }
}
