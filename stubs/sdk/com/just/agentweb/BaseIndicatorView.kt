// Stand-in for AgentWeb (not served by Maven Central): a view that shows page-load progress.
package com.just.agentweb

import android.content.Context
import android.widget.FrameLayout

abstract class BaseIndicatorView(context: Context) : FrameLayout(context) {
    abstract fun setProgress(newProgress: Int)
}
