// Stand-in for com.alrolio.rntextsize.WixRNTextSizePackage from the maker's bundled text-size package (not served): the package registers no
// native modules or views here, so the host's package list still holds it.
package com.alrolio.rntextsize

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class WixRNTextSizePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
