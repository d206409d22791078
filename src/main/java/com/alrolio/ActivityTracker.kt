/*
 * Counts how many navigation activities currently exist, incrementing after the base creation
 * handling and decrementing after the base destruction handling, so activitiesExist reports
 * whether any remain alive.
 */
package com.alrolio

import com.facebook.react.ReactHost
import com.reactnativenavigation.NavigationActivity
import com.reactnativenavigation.react.ReactGateway

class ActivityTracker(reactHost: ReactHost?) : ReactGateway(reactHost) {
    @Volatile
    private var activitiesCounter = 0

    fun activitiesExist(): Boolean {
        return activitiesCounter > 0
    }

    override fun onActivityCreated(activity: NavigationActivity) {
        super.onActivityCreated(activity)
        activitiesCounter++
    }

    override fun onActivityDestroyed(activity: NavigationActivity) {
        super.onActivityDestroyed(activity)
        activitiesCounter--
    }
}
