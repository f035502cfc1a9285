// Stand-in for the share SDK's share panel, a service this build cannot reach: it hands the link
// to Android's own share sheet.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {
    private var web: UMWeb? = null
    private var callback: UMShareListener? = null
    private var platforms = emptyList<SHARE_MEDIA>()

    fun withMedia(web: UMWeb) = apply { this.web = web }

    fun setCallback(callback: UMShareListener) = apply { this.callback = callback }

    fun setDisplayList(vararg platforms: SHARE_MEDIA) = apply { this.platforms = platforms.toList() }

    fun open() {
        val web = web ?: return
        val platform = platforms.firstOrNull()
        callback?.onStart(platform)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, web.title)
            .putExtra(Intent.EXTRA_TEXT, web.description + "\n" + web.url)
        activity.startActivity(Intent.createChooser(send, web.title))
        callback?.onResult(platform)
    }
}
