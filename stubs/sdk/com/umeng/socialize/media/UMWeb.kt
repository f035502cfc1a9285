// Stand-in for the share SDK (WeChat sharing, a service this build cannot reach).
package com.umeng.socialize.media

class UMWeb(val url: String) {
    var title: String = ""
    var description: String = ""
    var thumb: UMImage? = null
        private set

    fun setThumb(image: UMImage) {
        thumb = image
    }
}
