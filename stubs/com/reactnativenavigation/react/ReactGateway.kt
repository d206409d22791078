// Stand-in for com.reactnativenavigation.react.ReactGateway from the maker's navigation library
// (not served): hands the life and the activity results of the navigation activities on to the React host.
package com.reactnativenavigation.react

import android.content.Intent
import com.facebook.react.ReactHost
import com.reactnativenavigation.NavigationActivity

open class ReactGateway(private val reactHost: ReactHost?) {
  open fun onActivityCreated(activity: NavigationActivity) {}

  open fun onActivityResumed(activity: NavigationActivity) {
    reactHost?.onHostResume(activity, activity)
  }

  open fun onActivityPaused(activity: NavigationActivity) {
    reactHost?.onHostPause(activity)
  }

  open fun onActivityDestroyed(activity: NavigationActivity) {
    reactHost?.onHostDestroy(activity)
  }

  open fun onActivityResult(activity: NavigationActivity, requestCode: Int, resultCode: Int, data: Intent?) {
    reactHost?.onActivityResult(activity, requestCode, resultCode, data)
  }
}
