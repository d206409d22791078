/*
 * Registers the media manager's native modules and view managers with React Native, which calls
 * the two factory methods to get instances.
 */
package wix.com.mediamanager.react_module

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerModule
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerViewManager
import wix.com.mediamanager.newupload.RNMediaManagerV2Module
import wix.com.mediamanager.newupload.RNMediaPickerModule
import wix.com.mediamanager.newupload.RNPermissionCheckerModule
import wix.com.mediamanager.newupload.RNViewfinderViewManager

/**
 * The media manager's modules (RNMediaManagerV2, RNMediaPicker, RNRuntimePermissionChecker,
 * MediaPickerModule) and views (RNViewfinderView, EmbeddedMediaPicker).
 */
class RNMediaManagerPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // All four modules are built on the context React Native passes in, and each call returns new
    // instances.
    return listOf(
      RNMediaManagerV2Module(reactContext),
      RNMediaPickerModule(reactContext),
      RNPermissionCheckerModule(reactContext),
      MediaPickerModule(reactContext)
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // The view managers take no context, and each call builds new ones.
    return listOf(RNViewfinderViewManager(), MediaPickerViewManager())
  }
}
