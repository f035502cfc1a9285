// Stand-in for the share SDK (WeChat sharing, a service this build cannot reach).
package com.umeng.socialize.media

import android.content.Context

class UMImage(val context: Context, val resId: Int)
