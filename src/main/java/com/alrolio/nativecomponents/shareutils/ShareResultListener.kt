/*
 * Waits for the chooser result that matches its request code, then unregisters itself, deletes the
 * temp image and resolves the promise with null, whatever the result code was.
 */
package com.alrolio.nativecomponents.shareutils

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise

internal class ShareResultListener(private val shareCode: Int, private val module: ShareUtilsModule, private val file: TempImageFile, private val promise: Promise) : ActivityEventListener {
  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
    Log.i("ShareUtilsModule", "Activity result received, reqCode=$requestCode resCode=$resultCode")
    // Results for other request codes are ignored, and the listener stays registered.
    if (requestCode == shareCode) {
      module.context.removeActivityEventListener(this)
      file.delete()
      promise.resolve(null)
    }
  }

  override fun onNewIntent(intent: Intent) {}
}
