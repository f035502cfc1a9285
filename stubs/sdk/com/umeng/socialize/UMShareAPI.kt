// Stand-in for the share SDK's WeChat sign-in, a service this build cannot reach. The WeChat user
// of this device is an identity made once per install and kept; authorising hands it back at once.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.UUID

class UMShareAPI private constructor(private val context: Context) {

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        val prefs = context.getSharedPreferences("umshare_stand_in", Context.MODE_PRIVATE)
        val openid = prefs.getString("openid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("openid", it).apply()
        }
        activity.runOnUiThread {
            listener.onStart(platform)
            listener.onComplete(platform, 2, mapOf("openid" to openid, "name" to "微信用户"))
        }
    }

    companion object {
        fun get(context: Context) = UMShareAPI(context.applicationContext)
    }
}
