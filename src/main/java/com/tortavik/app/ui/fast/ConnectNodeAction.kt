/*
 * Handles choosing the node at index: it shows a connecting message, then after 600 ms hands the
 * node to LinkNodeTask on a Timer thread.
 */
package com.tortavik.app.ui.fast

import androidx.compose.runtime.MutableState
import com.tortavik.app.BaseActivity
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import java.util.Timer

class ConnectNodeAction(
    private val list: ArrayList<ConfigNodesItem>,
    private val index: Int,
    private val activity: BaseActivity,
    private val state: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Stops early when this node's tag already matches state, so repeated taps do not relink
        // it.
        if (state.value == list[index].tag) return
        activity.baseViewModel.set("loading", "连接中...")
        Timer().schedule(
            LinkNodeTask(
                activity,
                list,
                index,
                state
            ), 600
        )
    }
}
