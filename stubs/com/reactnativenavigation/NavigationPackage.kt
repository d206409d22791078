// Stand-in for com.reactnativenavigation.NavigationPackage from the maker's navigation library (react-native-navigation) (not served): the package registers no
// native modules or views here, so the host's package list still holds it.
package com.reactnativenavigation

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NavigationPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
