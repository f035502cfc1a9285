/*
 * Tracks live activities through the lifecycle callbacks: each created activity is appended and
 * each destroyed one is removed. The last entry is therefore the most recently created activity
 * still alive. The object must be registered with the Application to receive these events.
 */
package com.tortavik.app.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open activities in the order they were created; the last one is current.
 */
object ActivityStackManager : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    /**
     * Throws NoSuchElementException when no activity is tracked.
     */
    fun currentActivity(): Activity = activities.last()

    fun finishActivity() {
        currentActivity().finish()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
