/*
 * Runs on the Timer thread that ConnectNodeAction schedules: it sets the loading entry to "-1",
 * then asks the activity to link the chosen node, and stores its tag (or "" when null) once
 * linking calls back.
 */
package com.tortavik.app.ui.fast

import androidx.compose.runtime.MutableState
import com.tortavik.app.BaseActivity
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import java.util.TimerTask

class LinkNodeTask(
    private val activity: BaseActivity,
    private val list: ArrayList<ConfigNodesItem>,
    private val index: Int,
    private val state: MutableState<String>
) : TimerTask() {

    override fun run() {
        activity.baseViewModel.set("loading", "-1")
        activity.linkVpn(list[index]) {
            // remember the tag of the node that was just linked
            state.value = list[index].tag ?: ""
        }
    }

}
