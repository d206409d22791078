package com.ixravex

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.auth.AuthTabIntent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Native module for OAuth authentication flows.
 *
 * - CANCEL when the auth tab returns without a URI and no redirect URL arrives shortly after
 * - SUCCESS when a redirect URI is received
 * - Uses AuthTabIntent.launch() with a registered launcher, falling back to plain CustomTabs
 */
@Suppress("UNUSED_PARAMETER")
class IxraVexModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  companion object {

    /**
     * How long to wait after the auth tab returns with no URI before resolving as cancel, so a
     * redirect arriving through handleAuthUrl can still resolve as success.
     */
    private const val CANCEL_DELAY_MS = 300L
    private const val TAG = "IxraVexModule"
    /**
     * Kept static so activity code can reach the module through IxraVexBridge without an
     * instance. All module instances share it, so only one flow is tracked at a time.
     */
    private var authTabLauncher: ActivityResultLauncher<Intent>? = null
    private var authTabCallback: ((AuthTabIntent.AuthResult) -> Unit)? = null
    private var authUrlCallback: ((Uri) -> Unit)? = null
    
    /**
     * Reset static callbacks.
     */
    @JvmStatic
    fun cleanup() {
      authTabCallback = null
      authUrlCallback = null
    }

    /**
     * Forwards an AuthTab result to the active auth flow, if any.
     */
    @JvmStatic
    fun handleAuthResult(result: AuthTabIntent.AuthResult) {
      // Does nothing when no flow is active, so a late result is dropped.
      authTabCallback?.invoke(result)
    }

    /**
     * Forwards a redirect URL to the active auth flow, if any.
     */
    @JvmStatic
    fun handleAuthUrl(uri: Uri) {
      authUrlCallback?.invoke(uri)
    }

    /**
     * Sets the launcher used to start AuthTabIntent.
     */
    @JvmStatic
    fun registerLauncher(launcher: ActivityResultLauncher<Intent>) {
      authTabLauncher = launcher
    }
  }

  /**
   * Runs the delayed cancel on the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  private var pendingPromise: Promise? = null

  init {
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String = "IxraVexManager"

  override fun onHostResume() {}
  override fun onHostPause() {}
  override fun onHostDestroy() {
    cleanupInstance()
  }

  override fun invalidate() {
    super.invalidate()
    reactContext.removeLifecycleEventListener(this)
    cleanupInstance()
  }

  /**
   * Also clears the static callbacks, so results arriving after teardown are dropped.
   */
  private fun cleanupInstance() {
    pendingPromise = null
    isWaitingForUrl = false
    authTabCallback = null
    authUrlCallback = null
  }

  private var isWaitingForUrl = false

  @ReactMethod
  fun openAuth(
    authUrl: String,
    redirectHost: String,
    redirectPath: String,
    options: ReadableMap,
    promise: Promise
  ) {
    val activity = currentActivity
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "No activity available")
      return
    }
    Log.d(TAG, "openAuth called with URL: $authUrl")
    Log.d(TAG, "redirectHost: '$redirectHost', redirectPath: '$redirectPath'")

    // Only one promise is held. An earlier pending one is settled as cancel first.
    resolveWithCancel()
    pendingPromise = promise
    // Reset so a delayed cancel posted by an earlier flow does nothing unless this flow also
    // starts waiting.
    isWaitingForUrl = false

    val uri = authUrl.toUri()

    try {
  
      Log.d(TAG, "Launching AuthTabIntent")
      
      val authIntent = AuthTabIntent.Builder().build()
      val launcher = authTabLauncher
      
      // Callbacks are set before launch so a result delivered right away is not missed.
      if (launcher != null) {
        // Set the callback that will be invoked when the auth tab completes
        authTabCallback = { result ->
          handleAuthResultInternal(result)
        }
        
        // Also set up URL callback for redirects delivered as a URL
        authUrlCallback = { callbackUri ->
          Log.d(TAG, "URL callback invoked with: $callbackUri")
          handleUrlResult(callbackUri)
        }
        
        // Launch using AuthTabIntent's launch API
        authIntent.launch(launcher, uri, redirectHost, redirectPath)
      } else {
        // Fallback to plain CustomTabs if we don't have a launcher
        SentryLogcatAdapter.w(TAG, "AuthTab launcher not available, falling back to CustomTabs")
        // In this path the promise resolves as "opened" right away. The auth result must come
        // through deep linking, not this promise.
        launchCustomTabsFallback(uri, promise)
      }
    } catch (e: Exception) {
      // Fallback to plain CustomTabs
      SentryLogcatAdapter.e(TAG, "AuthTabIntent.launch failed: ${e.message}", e)
      // Callbacks may already be set here. Once the fallback clears pendingPromise, they find
      // nothing to resolve.
      launchCustomTabsFallback(uri, promise)
    }
  }

  /**
   * Handle the AuthTab result:
   * - SUCCESS: a URI was returned
   * - CANCEL: no URI was returned and no redirect URL arrived within the delay
   */
  private fun handleAuthResultInternal(authResult: AuthTabIntent.AuthResult) {
    Log.d(TAG, "AuthResult: resultCode=${authResult.resultCode}, uri=${authResult.resultUri}")
    
    val resultUri = authResult.resultUri
    
    when {
      authResult.resultCode == AuthTabIntent.RESULT_OK && resultUri !== null -> {
        Log.d(TAG, "Auth success with URI: $resultUri")
        resolveWithSuccess(resultUri.toString())
      }
      // A returned URI counts as success even when resultCode is not RESULT_OK.
      resultUri !== null -> {
        // We have a URI even though resultCode != RESULT_OK
        // Resolve with the URL
        Log.d(TAG, "Auth completed with URI: $resultUri")
        resolveWithSuccess(resultUri.toString())
      }
      else -> {
        Log.d(TAG, "AuthTab returned cancelled/no URI - waiting ${CANCEL_DELAY_MS}ms for possible onNewIntent redirect")
        // The delayed check needs both this flag and pendingPromise. resolveWithSuccess clears
        // both, so a redirect within CANCEL_DELAY_MS wins over the cancel.
        isWaitingForUrl = true

        // Clear the callback but keep pendingPromise   
        authTabCallback = null
        
        // Delay resolving as cancelled to allow an incoming redirect URL to arrive
        mainHandler.postDelayed({
          // A redirect, closeAuth or teardown during the delay clears the flag or promise, and
          // this is skipped.
          if (isWaitingForUrl && pendingPromise != null) {
            Log.d(TAG, "No redirect received after delay, resolving as cancelled")
            resolveWithCancel()
          }
        }, CANCEL_DELAY_MS)
      }
    }
  }

  /**
   * Handle a redirect URL delivered through handleAuthUrl.
   * This is a backup mechanism in case AuthResult callback doesn't fire.
   */
  private fun handleUrlResult(resultUri: Uri) {
    Log.d(TAG, "URL result received: $resultUri (isWaitingForUrl=$isWaitingForUrl)")

    // Resolves whether or not isWaitingForUrl is set. It only needs a pending promise.
    if (pendingPromise == null) {
      SentryLogcatAdapter.w(TAG, "No pending promise for URL result")
      return
    }
    
    Log.d(TAG, "URL result success: $resultUri")
    resolveWithSuccess(resultUri.toString())
  }

  /**
   * Fallback to plain CustomTabs when AuthTab fails or has no launcher
   */
  private fun launchCustomTabsFallback(uri: Uri, promise: Promise) {
    try {
      val activity = currentActivity
      if (activity == null) {
        promise.reject("NO_ACTIVITY", "No activity available")
        return
      }

      val customTabsIntent = CustomTabsIntent.Builder().setShowTitle(true).build()
      customTabsIntent.launchUrl(activity, uri)
      
      // Resolve as "opened" and let the deep link handle the result
      val result = Arguments.createMap().apply {
        putString("type", "opened")
        putString("message", "Browser opened. Handle redirect via deep linking.")
      }
      // This promise is settled here, so later redirects or results are ignored.
      pendingPromise = null
      promise.resolve(result)
    } catch (e: Exception) {
      SentryLogcatAdapter.e(TAG, "CustomTabs launch failed: ${e.message}", e)
      promise.reject("LAUNCH_FAILED", "Failed to launch browser: ${e.message}")
    }
  }

  @Synchronized
  private fun resolveWithSuccess(url: String) {
    // Returns early once settled. Success and cancel therefore settle a flow at most once, and
    // whichever runs first wins.
    val promise = pendingPromise ?: return
    pendingPromise = null
    isWaitingForUrl = false
    authTabCallback = null
    authUrlCallback = null

    val result = Arguments.createMap().apply {
      putString("type", "success")
      putString("url", url)
    }
    promise.resolve(result)
  }

  @Synchronized
  private fun resolveWithCancel() {
    val promise = pendingPromise ?: return
    pendingPromise = null
    isWaitingForUrl = false
    authTabCallback = null
    authUrlCallback = null

    val result = Arguments.createMap().apply {
      putString("type", "cancel")
    }
    promise.resolve(result)
  }

  @ReactMethod
  fun closeAuth() {
    Log.d(TAG, "closeAuth called")
    // Only settles the pending promise as cancel. It does nothing when no flow is pending.
    resolveWithCancel()
  }

  @ReactMethod
  fun isAvailable(promise: Promise) {
    val activity = reactContext
    // Null means no installed browser supports Custom Tabs.
    val hasCustomTabs = CustomTabsClient.getPackageName(activity, null) != null
    Log.d(TAG, "isAvailable - CustomTabs: $hasCustomTabs")
    promise.resolve(hasCustomTabs)
  }
}
