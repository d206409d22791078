// Stand-in for com.wixreactnativewebbrowser.WixReactNativeWebBrowserPackage from the maker's react-native web browser library (not served): the package registers no
// native modules or views here, so the host's package list still holds it.
package com.wixreactnativewebbrowser

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class WixReactNativeWebBrowserPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
