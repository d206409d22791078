// Stand-in for the navigator of the maker's navigation library (not served). Its root can only be
// laid out by the JS app, so it is ready once the React context of the host exists.
package com.reactnativenavigation.viewcontrollers.navigator

import android.app.Activity
import com.facebook.react.ReactApplication

class Navigator(private val activity: Activity) {
  /** True once the root can be shown (the React context exists). */
  fun N(): Boolean = (activity.application as ReactApplication).reactHost?.currentReactContext != null
}
