package com.tortavik.app

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tortavik.app.api.advEntity.AdvSettingBean
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import com.tortavik.app.api.publicEntity.HighInfo
import com.tortavik.app.api.publicEntity.PublicConfig
import com.tortavik.app.api.userEntity.UserConfig
import com.tortavik.app.api.userEntity.UserInfo
import com.tortavik.app.utils.ActivityStackManager

/**
 * The application and its globals. The globals that screens show are Compose state, so a screen
 * redraws when they load or change.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityStackManager)
    }

    companion object {
        lateinit var instance: App

        var userInfo: UserInfo? by mutableStateOf(null)
        var userConfig: UserConfig? by mutableStateOf(null)
        var publicConfig: PublicConfig? by mutableStateOf(null)
        var highInfo: HighInfo? = null

        /** The connected node, null while disconnected. */
        var nowNode: ConfigNodesItem? by mutableStateOf(null)

        /** When the connection started, in milliseconds. */
        var startTime = 0L

        /** The tab to show after a login, -1 for none. */
        var startHomeIndex = -1
        var vipId = 0

        /** The key of the order whose payment is being polled, "" for none. */
        var pollingKey = ""
        var adSetting: AdvSettingBean? = null

        fun setPayPollingKey(key: String) {
            pollingKey = key
        }

        fun setAdSettingData(data: AdvSettingBean) {
            adSetting = data
        }
    }
}
