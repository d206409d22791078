// Stand-in for com.reactnativenavigation.react.NavigationReactNativeHost from the maker's
// navigation library (not served): the React Native host of a NavigationApplication.
package com.reactnativenavigation.react

import com.facebook.react.defaults.DefaultReactNativeHost
import com.reactnativenavigation.NavigationApplication

abstract class NavigationReactNativeHost(application: NavigationApplication) : DefaultReactNativeHost(application)
