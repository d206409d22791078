// Stand-in for com.alrolio.reactnativenotifications.RNNotificationsPackage, the React package of
// the bundled react-native-notifications library (not served): it registers no modules here.
package com.alrolio.reactnativenotifications

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNNotificationsPackage(private val application: Application) : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
