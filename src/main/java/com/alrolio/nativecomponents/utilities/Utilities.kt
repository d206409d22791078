/*
 * Exposes a grab-bag of native helpers to React Native as the "Utilities" module. It provides
 * constants read from resources and notification settings forwarded to the WixNotificationManager
 * singleton. It also reports startup timestamps stored in companion-object fields, which stay zero
 * until the matching save function has run. The remaining methods build and launch intents for
 * URLs, browsers, mail apps and settings pages, plus a background image crop. Most methods report
 * back through a promise, rejecting with a short error code and message rather than throwing.
 */
package com.alrolio.nativecomponents.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.alrolio.R
import com.alrolio.nativecomponents.imagecropper.ImageCropper
import com.alrolio.notifications.WixNotificationManager
import com.alrolio.utilities.getStringByName

/**
 * The `!!` makes construction throw NullPointerException when a null context is passed.
 */
class Utilities(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {

    /**
     * Re-read from the boolean resource on every access.
     */
    private val isInternal: Boolean
        get() = reactApplicationContext.resources.getBoolean(R.bool.is_internal)

    /**
     * `!!` throws if getStringByName returns null for this key.
     */
    private val appOrientation: String
        get() = reactApplicationContext.getStringByName("appOrientation", "")!!

    /**
     * Process-wide timestamps in epoch milliseconds, shared by all module instances; each stays 0
     * until its save function runs.
     */
    companion object {
        private var appStartTime: Long = 0;
        private var appOnCreateCompletionTime: Long = 0;
        private var activityStartTime: Long = 0;

        fun saveAppStartTime() {
            appStartTime = System.currentTimeMillis()
        }

        fun saveAppOnCreateCompletionTime() {
            appOnCreateCompletionTime = System.currentTimeMillis()
        }

        fun saveActivityStartTime() {
            activityStartTime = System.currentTimeMillis()
        }
    }

    /**
     * React Native reads these once as module constants, so both getters are evaluated here rather
     * than per JS call.
     */
    override fun getConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            "isInternal" to isInternal,
            "appOrientation" to appOrientation
        )
    }

    override fun getName(): String {
        return "Utilities"
    }

    @ReactMethod
    fun setNotificationChannels(input: ReadableArray) {
        WixNotificationManager.getInstance().setNotificationChannels(input)
    }

    @ReactMethod
    fun setUserIdOnRegister(input: String?) {
        WixNotificationManager.getInstance().setUserIdOnRegister(input)
    }

    @ReactMethod
    fun getDetailedPushPermissionState(promise: Promise) {
        promise.resolve(WixNotificationManager.getInstance().detailedPushPermissionState)
    }

    @ReactMethod
    fun getLaunchIntentStringExtra(key: String, promise: Promise) {
        // Rejects with NO_ACTIVITY when there is no current activity; resolves null when the
        // launch intent lacks the extra.
        val activity = currentActivity
        if (activity != null) {
            promise.resolve(currentActivity!!.intent.getStringExtra(key))
        } else {
            promise.reject("NO_ACTIVITY", "No Activity")
        }
    }

    @ReactMethod
    fun appDisplayName(promise: Promise?) {
        // Resolves null if the application context is null.
        val applicationContext = reactApplicationContext.applicationContext
        val applicationName = applicationContext?.getString(R.string.app_name)
        promise?.resolve(applicationName)
    }

    @ReactMethod
    fun getActivityStartTime(promise: Promise) {
        try {
            // The Long is turned into a Double because JS numbers are doubles, e.g. 12345L becomes
            // "12345" and then 12345.0; an unsaved time resolves 0.0.
            var activityStartTimeAsDouble: Double? = activityStartTime.toString().toDoubleOrNull()

            if (activityStartTimeAsDouble != null) {
                promise.resolve(activityStartTimeAsDouble)
            } else {
                promise.reject("CONVERSION_ERROR", "Could not convert activityStartTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getAppStartTime(promise: Promise) {
        try {
            // Same Long-to-Double conversion as getActivityStartTime, applied to appStartTime.
            var appStartInDouble: Double? = appStartTime.toString().toDoubleOrNull()

            if (appStartInDouble != null) {
                promise.resolve(appStartInDouble)
            } else {
                promise.reject("E_CONVERSION_ERROR", "Could not convert appStartTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getAppOnCreateCompletionTime(promise: Promise) {
        try {
            // Same conversion, for the time recorded by saveAppOnCreateCompletionTime.
            var appOnCreateCompletionTimeInDouble: Double? = appOnCreateCompletionTime.toString().toDoubleOrNull()

            if (appOnCreateCompletionTimeInDouble != null) {
                promise.resolve(appOnCreateCompletionTimeInDouble)
            } else {
                promise.reject("E_CONVERSION_ERROR", "Could not convert appOnCreateCompletionTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun sendUrlIntent(url: String?, promise: Promise?) {
        if (url == null) {
            promise?.reject("URL_INTENT_ERROR", "'url' must be not null")
            return
        }

        try {
            // URI_INTENT_SCHEME lets an "intent:" URI carry its action, extras and flags.
            // BROWSABLE is then added and component and selector are cleared, so only activities
            // accepting browsable links can resolve the intent.
            val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
                // ANDing with the inverted mask clears just the four URI-grant bits and leaves
                // every other flag the URI set unchanged.
                flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            }
            // When there is no current activity nothing is started, yet the promise still resolves
            // true.
            currentActivity?.startActivity(intent)
            promise?.resolve(true)
        } catch (exception: ActivityNotFoundException) {
            try {
                // When no app handles the intent, group 1 of IntentUrls.packageRegex is taken as a
                // package id to open its store page. With no match the original exception is
                // rethrown and the catch below rejects it.
                val packageId = IntentUrls.packageRegex.find(url)?.groups?.get(1)?.value ?: throw exception

                currentActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageId}")))
                promise?.resolve(true)
            } catch (exception: Exception) {
                promise?.reject("URL_INTENT_ERROR", "Error during opening an App Market app", exception)
            }
        } catch (exception: Exception) {
            // Covers parse errors from parseUri and any other failure outside the store fallback.
            promise?.reject("URL_INTENT_ERROR", "Error during sending intent", exception)
        }
    }

    @ReactMethod
    fun isPackageInstalled(packageName: String?, promise: Promise?) {
        if (packageName == null) {
            promise?.reject("URL_INTENT_ERROR", "'packageName' must be not null")
            return
        }

        val packageManager = reactApplicationContext.packageManager

        try {
            // A package that is not installed, or not visible to this app, makes getPackageInfo
            // throw, which resolves false rather than rejecting.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            promise?.resolve(true)
        } catch (e: Exception) {
            promise?.resolve(false)
        }
    }

    @ReactMethod
    fun openUrlInExternalBrowser(url: String?, promise: Promise?) {
        if (url == null) {
            promise?.reject("URL_INTENT_ERROR", "'url' must be not null")
            return
        }

        try {
            // makeMainSelectorActivity puts the APP_BROWSER category into the intent's selector.
            // The outer intent then becomes a VIEW of the URL, so the chosen browser app opens it.
            val intent: Intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER).apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                // Needed because the activity is started from the application context, not from an
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            reactApplicationContext.startActivity(intent)
            promise?.resolve(true)
        } catch (exception: Exception) {
            promise?.reject("URL_INTENT_ERROR", "Failed to open URL in external browser", exception)
        }
    }

    @ReactMethod
    fun launchAndroidMailApp(emailAppPickerTitle: String?) {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // Wraps the mail-app intent in a chooser using the given title; any failure is
            // swallowed, and JS receives no result.
            currentActivity?.startActivity(Intent.createChooser(intent, emailAppPickerTitle))
        } catch (exception: Exception) { }
    }

    /**
     * Opens one of the supported system settings pages.
     */
    @ReactMethod
    fun openSettings(settingsPage: String?, promise: Promise?) {
        if (settingsPage == null) {
            promise?.reject("URL_INTENT_ERROR", "'settingsPage' must be not null")
            return
        }

        // Maps the JS page name to a settings intent; any other name yields null and is rejected
        // below.
        val intent = when (settingsPage) {
            "appDetails" -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { data = Uri.parse("package:${reactApplicationContext.packageName}") }
            "notifications" -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply { putExtra(Settings.EXTRA_APP_PACKAGE, reactApplicationContext.packageName) }
            "bluetooth" -> Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            "locationSource" -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            else -> null
        }

        if (intent == null) {
            promise?.reject("URL_INTENT_ERROR", "Unsupported settings page '$settingsPage'")
            return
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        try {
            // resolveActivity returns null when no activity can handle the intent, which is turned
            // into an exception so it reaches the reject path.
            intent.resolveActivity(reactApplicationContext.packageManager) ?: throw Exception("Can't resolve activity")

            reactApplicationContext.startActivity(intent)
            promise?.resolve(true)
        } catch (exception: Exception) {
            promise?.reject("URL_INTENT_ERROR", "Failed to open the '$settingsPage' settings page", exception)
        }
    }

    @ReactMethod
    fun cropToRoundedImage(remoteImageUrl: String, options: ReadableMap, promise: Promise) {
        // The work runs on a new thread rather than the bridge thread, and the promise is settled
        // from that thread.
        val thread = Thread {
            try {
            // A missing or null fileName fails at the `!!` below and ends in the catch as a
            // CROP_IMAGE_ERROR rejection.
            val fileName = options.getString("fileName")
            // Absent options fall back to a fully transparent border colour, border width 0 and
            // target size 25.
            val borderColor = if (options.hasKey("borderColor")) options.getString("borderColor") else "#00FFFFFF"
            val borderWidth = if (options.hasKey("borderWidth")) options.getInt("borderWidth") else 0
            val targetImageSize = if (options.hasKey("targetImageSize")) options.getInt("targetImageSize") else 25

            promise.resolve(ImageCropper.cropToRound(remoteImageUrl, fileName!!, borderColor!!, borderWidth, targetImageSize, reactApplicationContext))
            } catch (exception: Exception) {
                promise.reject("CROP_IMAGE_ERROR", "Failed to crop image", exception)
            }
        }

        thread.start()
    }
}
