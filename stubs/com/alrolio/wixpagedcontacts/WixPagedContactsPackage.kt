// Stand-in for com.alrolio.wixpagedcontacts.WixPagedContactsPackage, the maker's bundled paged
// contacts package (not served): it registers no modules here and keeps the answer to the last
// contacts permission request handed on to it.
package com.alrolio.wixpagedcontacts

import android.Manifest
import android.content.pm.PackageManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class WixPagedContactsPackage : ReactPackage {
  /** Null until a result for READ_CONTACTS arrives. */
  var contactsPermissionGranted: Boolean? = null
    private set

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    val index = permissions.indexOf(Manifest.permission.READ_CONTACTS)
    if (index >= 0 && index < grantResults.size) {
      contactsPermissionGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED
    }
  }
}
