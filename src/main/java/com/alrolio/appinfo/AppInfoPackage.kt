package com.alrolio.appinfo

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers AppInfoModule. activitiesExistChecker is set by the application once its React
 * gateway exists; until then no activity is reported.
 */
class AppInfoPackage : ReactPackage {
  var activitiesExistChecker: (() -> Boolean)? = null

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(AppInfoModule(reactContext) { activitiesExistChecker?.invoke() ?: false })

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
