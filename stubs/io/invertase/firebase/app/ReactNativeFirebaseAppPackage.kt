// Stand-in for io.invertase.firebase.app.ReactNativeFirebaseAppPackage from @react-native-firebase/app (npm only): the package registers no
// native modules or views here, so the host's package list still holds it.
package io.invertase.firebase.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactNativeFirebaseAppPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
