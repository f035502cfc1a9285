/*
 * Shows page-load progress as a 6-pixel horizontal ProgressBar, tinted with the main colour and
 * pinned to the top of an AgentWeb indicator view.
 */
package com.tortavik.app.ui.webview

import android.app.Activity
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import com.just.agentweb.BaseIndicatorView
import com.tortavik.app.R

/**
 * The page-load progress line over a browser window.
 */
class CoolIndicatorLayout(activity: Activity) : BaseIndicatorView(activity) {

    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        progressTintList = ColorStateList.valueOf(activity.getColor(R.color.main_color))
    }

    init {
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, 6, Gravity.TOP))
    }

    override fun setProgress(newProgress: Int) {
        progressBar.progress = newProgress
        // Values from 1 to 99 show the view. At 0 or 100 the whole view is gone, so a finished
        // load hides the bar.
        visibility = if (newProgress in 1..99) View.VISIBLE else View.GONE
    }
}
