/*
 * Exposes ScaleView to JS by listing one ScaleViewManager and no native modules; each
 * createViewManagers call builds a new manager.
 */
package com.alrolio.nativecomponents.scaleview.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ScaleViewPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(ScaleViewManager())
}
