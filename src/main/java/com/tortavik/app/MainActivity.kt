package com.tortavik.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.tortavik.app.api.Public
import com.tortavik.app.api.User
import com.tortavik.app.ui.component.dialog.FriendHelper
import com.tortavik.app.ui.tab_bar.TabBar
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.ToastUtils
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

/**
 * The launcher: the tab bar over Home, Fast and Task. The extra and the view-model key
 * "homeSelectIndex" pick the tab; "friendHelper" shows the friend-assist dialog; "sign" runs the
 * daily sign-in.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel["homeSelectIndex"] = intent.getIntExtra("homeSelectIndex", 0)
        setContent {
            val values by baseViewModel.values.collectAsState()
            TabBar(this, values["homeSelectIndex"] as? Int ?: 0) { baseViewModel["homeSelectIndex"] = it }
            if (values["friendHelper"] == true) {
                FriendHelper(this)
            }
            val signing = values["sign"] == true
            LaunchedEffect(signing) {
                if (signing) {
                    baseViewModel["sign"] = false
                    sign()
                }
            }
        }
        SendHttp(ServiceCreator.create(Public::class.java).config()) { res ->
            App.publicConfig = res.data
        }
        if (RouterUtils.isLogin()) {
            RouterUtils.initUserData()
        }
    }

    /** The sign-in grants the trial membership; the user config is fetched again for its nodes. */
    private fun sign() {
        SendHttp(ServiceCreator.create(User::class.java).sign(), true) { res ->
            App.userInfo = res.data
            ToastUtils.showShort(res.msg ?: "")
            RouterUtils.initUserData()
        }
    }
}
