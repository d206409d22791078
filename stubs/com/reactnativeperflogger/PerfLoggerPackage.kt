// Stand-in for com.reactnativeperflogger.PerfLoggerPackage (origin unknown, not served): holds the
// app's perf logger; it registers no native modules or views here.
package com.reactnativeperflogger

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class PerfLoggerPackage(val perfLogger: f) : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
