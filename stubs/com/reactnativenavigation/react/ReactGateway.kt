// Stand-in for com.reactnativenavigation.react.ReactGateway from the maker's navigation library
// (not served): hands the life of the navigation activities on to the React host.
package com.reactnativenavigation.react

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
}
