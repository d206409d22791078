// Stand-in for org.wonday.orientation.OrientationActivityLifecycle from
// react-native-orientation-locker (npm only): tracks the activity in the foreground, whose
// orientation the library locks.
package org.wonday.orientation

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Remembers only the last resumed activity and clears it when that same activity is destroyed;
 * getInstance hands out one shared instance.
 */
class OrientationActivityLifecycle private constructor() : Application.ActivityLifecycleCallbacks {
  var currentActivity: Activity? = null
    private set

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {
    currentActivity = activity
  }
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {
    if (currentActivity === activity) currentActivity = null
  }

  companion object {
    private val shared = OrientationActivityLifecycle()

    @JvmStatic
    fun getInstance(): OrientationActivityLifecycle = shared
  }
}
