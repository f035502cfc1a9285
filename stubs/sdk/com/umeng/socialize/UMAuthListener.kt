// Stand-in for the share SDK (WeChat sign-in and sharing, a service this build cannot reach).
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)

    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>)

    fun onCancel(platform: SHARE_MEDIA, action: Int)

    fun onError(platform: SHARE_MEDIA, action: Int, e: Throwable?)
}
