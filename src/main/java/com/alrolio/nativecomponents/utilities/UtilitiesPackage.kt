/*
 * Registers the Utilities module, built from the React application context, as this package's one
 * native module; the package adds no views, so createViewManagers returns an empty list.
 */
package com.alrolio.nativecomponents.utilities

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class UtilitiesPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(Utilities(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
