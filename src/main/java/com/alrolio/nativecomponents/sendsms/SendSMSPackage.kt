/*
 * Exposes a single SendSMSModule to React Native and forwards activity and permission results to
 * it. The module is created on the first createNativeModules call and reused after that. Results
 * that arrive before that call are dropped by the null-safe calls.
 */
package com.alrolio.nativecomponents.sendsms

import android.content.Intent
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SendSMSPackage: ReactPackage {
  private var sendSms: SendSMSModule? = null

  override fun createNativeModules(reactApplicationContext: ReactApplicationContext): List<NativeModule> {
    if (sendSms == null) {
      sendSms = SendSMSModule(reactApplicationContext)
    }

    return listOf(sendSms!!)
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The activity argument is always passed to the module as null.
    sendSms?.onActivityResult(null, requestCode, resultCode, data)
  }

  fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
    sendSms?.onRequestPermissionsResult(permissions, grantResults)
  }
}
