/*
 * Gives activity code static entry points into IxraVexModule's shared auth state. It registers a
 * result launcher that forwards auth-tab results, hands that launcher over, and forwards redirect
 * URIs.
 */
package com.ixravex

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.auth.AuthTabIntent

/**
 * Exposes helpers for integrating IxraVexModule with the modern Activity Result API.
 */
object IxraVexBridge {
  /**
   * Like any Activity Result registration, this must run before the activity is started.
   */
  fun createAuthLauncher(activity: ComponentActivity): ActivityResultLauncher<Intent> {
    return AuthTabIntent.registerActivityResultLauncher(activity) { result ->
      IxraVexModule.handleAuthResult(result)
    }
  }

  fun setLauncher(launcher: ActivityResultLauncher<Intent>) {
    IxraVexModule.registerLauncher(launcher)
  }

  /**
   * The URI is dropped unless openAuth has a flow's callback set.
   */
  fun dispatchUrl(uri: Uri) {
    IxraVexModule.handleAuthUrl(uri)
  }
}
