package com.alrolio.appinfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Tells JS whether any navigation activity is alive (e.g. a push opened with no UI yet).
 */
class AppInfoModule(
  reactContext: ReactApplicationContext,
  private val activitiesExist: () -> Boolean,
) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "AppInfo"

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun activitiesExist(): Boolean = activitiesExist.invoke()
}
