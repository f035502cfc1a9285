/*
 * Lays a Compose layer over each screen's content and drives it from BaseViewModel.values, so any
 * code holding the view model can raise the loading or login dialog by setting a key. linkVpn and
 * stopVpn keep the BoxApp core, App.nowNode, App.startTime and connectStatus in step, on the main
 * thread.
 */
package com.tortavik.app

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.FragmentActivity
import com.fennetro.main.BoxApp
import com.tortavik.app.api.Order
import com.tortavik.app.api.orderEntity.PayRequest
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import com.tortavik.app.ui.component.dialog.login.LoginDialog
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.ToastUtils
import com.tortavik.app.utils.UmVerifyHelper
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator
import kotlinx.coroutines.delay

/**
 * Every screen's base: holds the BaseViewModel and shows, over any content, what its keys ask for
 * (the loading dialog and the login dialog). While "pollingKey" holds an order's key, that order is
 * polled; its status goes to "payStatus", and a paid order refreshes the user.
 */
open class BaseActivity : FragmentActivity() {

    val baseViewModel: BaseViewModel by viewModels()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after the subclass's onCreate has set its content, so this layer is
        // added beside that content rather than set up before it.
        addContentView(
            ComposeView(this).apply { setContent { BaseDialogs() } },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    @Composable
    private fun BaseDialogs() {
        val values by baseViewModel.values.collectAsState()
        // A missing or non-String value hides the dialog just like "-1"; an empty string shows the
        // spinner with no text.
        val loading = values["loading"] as? String
        if (loading != null && loading != "-1") {
            // Dismiss requests are ignored, so back and outside taps do nothing; only changing the
            // key closes it.
            Dialog(onDismissRequest = {}) {
                Column(
                    Modifier.background(Color.White, RoundedCornerShape(12.dp)).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = colorResource(R.color.main_color))
                    if (loading.isNotEmpty()) {
                        Text(loading, Modifier.padding(top = 12.dp), color = colorResource(R.color.title))
                    }
                }
            }
        }
        if (values["login"] == true) {
            LoginDialog(this, baseViewModel)
        }
        val pollingKey = values["pollingKey"] as? String ?: ""
        // A new key cancels the old loop and starts another; clearing the key restarts the effect
        // with "", so the loop stops.
        LaunchedEffect(pollingKey) {
            while (pollingKey.isNotEmpty()) {
                SendHttp(ServiceCreator.create(Order::class.java).query(PayRequest(pollingKey))) { res ->
                    baseViewModel["payStatus"] = res.data?.status ?: ""
                    if (res.data?.status == "paid") {
                        // Clearing the key ends polling through the effect restart above.
                        baseViewModel["pollingKey"] = ""
                        ToastUtils.showShort("支付成功")
                        RouterUtils.initUserData(refreshInfo = 1)
                    }
                }
                // Polls go out about every 3 s plus request time, so a payment made at 4 s is seen
                // near 6 s.
                delay(3000)
            }
        }
    }

    /**
     * Connects to the given node, or else the connected or first node of the subscription. Needs a
     * login like any guarded action. The callback runs on the main thread once connected.
     */
    fun linkVpn(node: ConfigNodesItem? = null, callback: () -> Unit = {}) {
        runOnUiThread {
            // Without a login, UmVerifyHelper.action() runs instead and the callback is skipped.
            if (!RouterUtils.isLogin()) {
                UmVerifyHelper.action()
                return@runOnUiThread
            }
            // The given node comes first, then the connected one, then the first cross-border and
            // then the first return node; linkVpn() while on node A reconnects to A.
            val target = node ?: App.nowNode ?: BoxApp.getInstance().firstNode()
            // With no node given or connected, this is null while both BoxApp lists are still
            // empty, as before splitSubAddr has posted; the callback is skipped.
            if (target == null) {
                ToastUtils.showShort(getString(R.string.subscribe_link_empty))
                return@runOnUiThread
            }
            // start stops any running core first, so this also switches nodes.
            BoxApp.getInstance().start(target)
            App.nowNode = target
            App.startTime = System.currentTimeMillis()
            baseViewModel.connectStatus.value = true
            callback()
        }
    }

    /** Disconnects; the callback runs on the main thread once stopped. */
    fun stopVpn(callback: () -> Unit = {}) {
        // Stopping while disconnected only resets the state below.
        runOnUiThread {
            BoxApp.getInstance().stop()
            App.nowNode = null
            App.startTime = 0L
            baseViewModel.connectStatus.value = false
            callback()
        }
    }
}
