package com.alrolio

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixravex.IxraVexBridge
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.splitcompat.SplitCompat
import com.reactnativenavigation.NavigationActivity
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.utilities.logw
import io.sentry.android.core.SentryLogcatAdapter
import java.nio.charset.StandardCharsets
import java.util.UUID
import org.json.JSONObject

class MainActivity : NavigationActivity(), ReactInstanceEventListener {

    private var pendingSharingDeepLink: String? = null
    private var webViewInitAttemptsCount = 0

    /**
     * Built as a field initializer, so it runs when the activity is constructed. A missing class
     * or any other failure leaves it null, and isIxraVexAvailable then reads that as no auth
     * browser, which turns off every auth path below.
     */
    private val authTabLauncher: ActivityResultLauncher<Intent>? = try {
        IxraVexBridge.createAuthLauncher(this)
    } catch (e: NoClassDefFoundError) {
        null
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: Exception) {
        SentryLogcatAdapter.w("MainActivity", "Failed to create AuthTab launcher", e)
        null
    }

    /**
     * Installs the dynamic feature splits for this activity.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        SplitCompat.installActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go on to WixApplication only when the application context is that type;
        // otherwise they are dropped.
        super.onActivityResult(requestCode, resultCode, data)
        (applicationContext as? WixApplication)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Receivers match on the action string "onConfigurationChanged" and read the configuration
        // from the "newConfig" extra.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        this.sendBroadcast(intent);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before splash setup and super.onCreate so the time covers them.
        Utilities.saveActivityStartTime()
        // installSplashScreen has to run before super.onCreate. The splash stays up while
        // isReady() is false.
        val shouldUseSplashScreenAPI = shouldUseSplashScreenAPI()
        if (shouldUseSplashScreenAPI) {
            val splashScreen = installSplashScreen()
            splashScreen.setKeepOnScreenCondition { !isReady() }
        }

        super.onCreate(savedInstanceState)

        // The layout is set only when the splash screen API is not used.
        if (!shouldUseSplashScreenAPI) {
            setContentView(R.layout.activity_main)
        }
        window.run {
            this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.status_bar)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // Cast is touched only when Play Services reports SUCCESS. A failure is logged, not
        // thrown.
        guardedInitialiseCastContext()

        (applicationContext as? WixApplication)?.reactHost?.addReactInstanceEventListener(this)

        if (isIxraVexAvailable()) {
            try {
                // The non-null assertion holds because isIxraVexAvailable checked
                // authTabLauncher for null.
                IxraVexBridge.setLauncher(authTabLauncher!!)
            } catch (e: Exception) {
                SentryLogcatAdapter.w("MainActivity", "Failed to register IxraVex launcher", e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as? WixApplication)?.reactHost?.removeReactInstanceEventListener(this)
        authTabLauncher?.unregister()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        /**
         * If your app is already running and you want to handle a new intent, use onNewIntent.
         * Otherwise, when you receive the result via getIntent, it's still the old one.
         */
        setIntent(intent)
        // setIntent runs first so this reads the new intent rather than the one the activity
        // started with.
        handleSharingIntentIfNeeded()

        // Forward auth-related URLs (e.g. OAuth callbacks or deep links returning
        // from an external browser) into the AuthTab bridge for handling.
        if (isIxraVexAvailable()) {
            intent.data?.let { uri ->
                try {
                    IxraVexBridge.dispatchUrl(uri)
                } catch (e: Exception) {
                    SentryLogcatAdapter.w("MainActivity", "Failed to handle auth URL", e)
                }
            }
        }
    }

    override fun onReactContextInitialized(context: ReactContext) {
        pendingSharingDeepLink?.let { deepLink ->
            // Clear it immediately to prevent duplicate emissions
            pendingSharingDeepLink = null
            // Emit the event immediately when React context is initialized
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit("navigateTo", deepLink)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (applicationContext as? WixApplication)?.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onResume() {
        super.onResume()
        // If there's a pending deep link, try to emit it (in case React Native wasn't ready before)
        pendingSharingDeepLink?.let { deepLink ->
            retryEmitNavigateToDeepLink(deepLink, 0)
        }
    }

    override fun onStart() {
        super.onStart()
        navigateToNotificationSettingsIfNeed()
        handleSharingIntentIfNeeded()
        setupWebView()
    }

    override fun onStop() {
        super.onStop()
        // Persists in-memory cookies to storage whenever the activity leaves the foreground.
        CookieManager.getInstance().flush()
    }

    private fun emitNavigateToDeepLink(deepLink: String) {
        // Mark the deep link as pending until it is delivered
        pendingSharingDeepLink = deepLink

        // Emit after a short delay in case React Native isn't ready yet
        Handler(Looper.getMainLooper()).postDelayed({
            // Acts only if this link is still pending. A link already delivered, or replaced by a
            // newer one, makes this callback do nothing.
            if (pendingSharingDeepLink == deepLink) {
                // Still pending after the delay, start emitting with retries
                retryEmitNavigateToDeepLink(deepLink, retryCount = 0)
            }
        }, 100) // 100ms delay to allow React context to initialize
    }

    private fun guardedInitialiseCastContext() {
        if (isGooglePlayServicesAvailable()) {
            try {
                CastContext.getSharedInstance();
            } catch (e: Exception) {
                logw("Failed to CastContext.getSharedInstance")
            }
        }
    }

    private fun handleSharingIntentIfNeeded() {
        val action = intent.action
        val type = intent.type

        // Only SEND or VIEW intents with a non-empty MIME type are handled.
        if ((action != Intent.ACTION_SEND && action != Intent.ACTION_VIEW) || type == null || type.isEmpty()) {
            return
        }

        // Handle media sharing (images, videos, PDFs and other application types) via sharing intents
        if (type.startsWith("image/") || type.startsWith("video/") ||
            type == "application/pdf" || type.startsWith("application/")) {
            try {
                val json = JSONObject()

                // Get URI - prefer intent.data, use EXTRA_STREAM for ACTION_SEND
                val uriString: String = when {
                    intent.data != null -> intent.data.toString()
                    action == Intent.ACTION_SEND -> {
                        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        (uri)?.toString() ?: return
                    }
                    else -> return
                }

                json.put("uri", uriString)
                json.put("mimeType", type)
                json.put("action", if (action == Intent.ACTION_SEND) "SHARE" else "VIEW")

                // Only String, Number and Boolean extras are copied. The "extras" key is left out
                // when none qualify.
                intent.extras?.let { bundle ->
                    val extrasJson = JSONObject()
                    bundle.keySet().forEach { key ->
                        val value = bundle.get(key)
                        when {
                            value is String -> extrasJson.put(key, value)
                            value is Number -> extrasJson.put(key, value)
                            value is Boolean -> extrasJson.put(key, value)
                        }
                    }
                    if (extrasJson.length() > 0) {
                        json.put("extras", extrasJson)
                    }
                }

                val jsonString = json.toString()
                // NO_WRAP keeps the encoded JSON on one line, so it forms a single query value as
                // in "core/sharing?data=<base64>".
                val base64Data = Base64.encodeToString(
                    jsonString.toByteArray(StandardCharsets.UTF_8),
                    Base64.NO_WRAP
                )

                val deepLink = (if (action == Intent.ACTION_SEND) "core/sharing" else "core/open-media") +
                    "?data=$base64Data"

                // For a cold start: set as initial intent for app initialization
                setInitialDeepLink(deepLink)

                // For Running State: Emit immediately - React Native will handle it when ready, or retry if not
                emitNavigateToDeepLink(deepLink)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("MainActivity", "Error handling sharing intent", e)
            }
        }
    }

    private fun isIxraVexAvailable(): Boolean {
        return authTabLauncher != null
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        return apiAvailability.isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS
    }

    private fun isReady(): Boolean = navigator.N()

    private fun navigateToNotificationSettingsIfNeed() {
        if (intent.hasCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
            intent.removeCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            val deepLink = "notification-settings"
            setInitialDeepLink(deepLink)
            emitNavigateToDeepLink(deepLink)
        }
    }

    /**
     * Polls every 200 ms for up to 50 retries, about 10 s in all. Each chain stops once
     * pendingSharingDeepLink no longer equals its link. onResume may start a second chain for the
     * same link.
     */
    private fun retryEmitNavigateToDeepLink(deepLink: String, retryCount: Int) {
        val app = applicationContext as? WixApplication
        // The current React context is looked up reflectively on the React host
        val ctx: ReactContext? = try {
            // Any reflection failure, or a null host, yields null. That is treated as the context
            // not being ready yet, and a retry follows.
            app?.reactHost?.javaClass
                ?.getMethod("getCurrentReactContext")
                ?.invoke(app?.reactHost) as? ReactContext
        } catch (_: Exception) {
            null
        }
        if (ctx != null) {
            // React context is ready, emit the event
            try {
                ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    ?.emit("navigateTo", deepLink)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("MainActivity", "Error emitting navigateTo event", e)
            }

            // Cleared only if unchanged, so a newer link stored in the meantime stays pending for
            // its own chain.
            if (pendingSharingDeepLink == deepLink) {
                pendingSharingDeepLink = null
            }
        } else if (retryCount < 50) { // Max 50 retries
            // React context not ready yet, retry after a delay
            Handler(Looper.getMainLooper()).postDelayed({
                if (pendingSharingDeepLink == deepLink) {
                    retryEmitNavigateToDeepLink(deepLink, retryCount + 1)
                }
            }, 200) // 200ms delay for retries
        } else {
            // Max retries reached, give up
            SentryLogcatAdapter.e("MainActivity", "Failed to emit navigateTo event after 50 retries: $deepLink")
            if (pendingSharingDeepLink == deepLink) {
                pendingSharingDeepLink = null
            }
        }
    }

    private fun setInitialDeepLink(deepLink: String) {
        // Set initial intent so React Native can process the sharing intent when it initializes
        val uri = Uri.parse(deepLink)
        // Intent.setData clears any MIME type set before. A later handleSharingIntentIfNeeded on
        // this intent (for example the one in onStart after onNewIntent) sees a null type and
        // returns early, so the same share is not emitted twice.
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
    }

    private fun setWebContentsDebuggingEnabled() {
        try {
            // On failure it retries after 100 ms. The counter is never reset, so at most 2 retries
            // happen over the activity's lifetime before the error is reported.
            WebView.setWebContentsDebuggingEnabled(false)
        } catch (e: RuntimeException) {
            val MAX_ATTEMPTS = 2
            if (webViewInitAttemptsCount < MAX_ATTEMPTS) {
                webViewInitAttemptsCount++
                Handler(Looper.myLooper()!!)
                    .postDelayed({ setWebContentsDebuggingEnabled() }, 100);
            } else {
                SentryLogcatAdapter.e("MainActivity", "error while WebView.setWebContentsDebuggingEnabled", e)
            }
        }
    }

    private fun setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            val packageName = this.packageName

            // A secondary process gets its own WebView data directory suffix. It must be set
            // before any WebView use in the process, and a random UUID is the fallback when the
            // process name is rejected.
            if (packageName != Application.getProcessName()) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (e: RuntimeException) {
                    logw("Thrown exception in WebView.setDataDirectorySuffix(\"$processName\")")
                    WebView.setDataDirectorySuffix(UUID.randomUUID().toString())
                }
            }
        }
        setWebContentsDebuggingEnabled()
    }

    private fun shouldUseSplashScreenAPI(): Boolean {
        val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val disableSplashScreenAPI =
            ai.metaData?.getInt("com.alrolio.usesplashscreenapi")
        // A value of 1 turns the splash screen API on. A missing key reads as 0, which means off.
        return disableSplashScreenAPI == 1
    }
}
