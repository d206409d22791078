/*
 * Exposes a React Native module named RNRuntimePermissionChecker that reports runtime permission
 * state to JavaScript through promises. Each public method wraps a private helper in try/catch and
 * rejects with its own error code on any exception. The helpers share one manifest lookup,
 * checkPermissionInManifest, and combine it with the granted state and the rationale flag from the
 * current activity. The media permission is READ_MEDIA_IMAGES on API 33 and above and
 * READ_EXTERNAL_STORAGE below that.
 */
package wix.com.mediamanager.newupload

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RNPermissionCheckerModule.NAME)
class RNPermissionCheckerModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "RNRuntimePermissionChecker"
    }

    override fun getName() = NAME

    /**
     * Reads the app's own requested-permissions list from its package info. A null list or a
     * missing package yields false instead of throwing.
     */
    private fun checkPermissionInManifest(permission: String): Boolean {
        return try {
            val packageInfo: PackageInfo = reactApplicationContext.packageManager.getPackageInfo(
                reactApplicationContext.packageName,
                PackageManager.GET_PERMISSIONS
            )
            packageInfo.requestedPermissions?.contains(permission) == true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun determinePickerStrategy(): WritableMap {
        val result = Arguments.createMap()
        val androidVersion = Build.VERSION.SDK_INT
        // TIRAMISU is API 33. For example, a device on API 34 checks READ_MEDIA_IMAGES and one on
        // API 30 checks READ_EXTERNAL_STORAGE.
        val permissionToCheck = if (androidVersion >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // Step 1: Check if permission is declared in manifest
        val isDeclared = checkPermissionInManifest(permissionToCheck)
        
        // There are four outcomes. Undeclared gives NATIVE_ONLY without querying the grant state,
        // and declared and granted gives CUSTOM. Declared but not granted gives
        // REQUEST_PERMISSION_THEN_CUSTOM or NATIVE_FALLBACK, depending on canRequest.
        val strategy = if (!isDeclared) {
            "NATIVE_ONLY"
        } else {
            // Step 2: Permission is declared, check current status
            val isGranted = ContextCompat.checkSelfPermission(
                reactApplicationContext, 
                permissionToCheck
            ) == PackageManager.PERMISSION_GRANTED

            if (isGranted) {
                "CUSTOM"
            } else {
                // Step 3: Permission declared but not granted - check if we can request
                val activity = currentActivity
                // True only when an activity exists and the rationale call returns false; with no
                // current activity this is false, which yields NATIVE_FALLBACK. On Android that
                // call also returns false when the user has never been asked, so a never-asked
                // permission counts as requestable.
                val canRequest = activity?.let { 
                    !ActivityCompat.shouldShowRequestPermissionRationale(it, permissionToCheck)
                } ?: false

                if (canRequest) {
                    "REQUEST_PERMISSION_THEN_CUSTOM"
                } else {
                    "NATIVE_FALLBACK"
                }
            }
        }

        // The map carries strategy, permission, isDeclared and androidVersion in every case, so
        // JavaScript can see which permission the decision was based on.
        result.putString("strategy", strategy)

        result.putString("permission", permissionToCheck)
        result.putBoolean("isDeclared", isDeclared)
        result.putInt("androidVersion", androidVersion)

        return result
    }

    private fun getCurrentPermissionStatus(permission: String): WritableMap {
        val result = Arguments.createMap()

        val isDeclared = checkPermissionInManifest(permission)
        // isGranted is forced to false for an undeclared permission, without asking the system.
        val isGranted = if (isDeclared) {
            ContextCompat.checkSelfPermission(reactApplicationContext, permission) == PackageManager.PERMISSION_GRANTED
        } else {
            false
        }
        // canRequestAgain uses the same rationale test as determinePickerStrategy, but only for
        // declared, ungranted permissions. It is false otherwise, including when the permission is
        // already granted.
        val canRequest = if (isDeclared && !isGranted) {
            currentActivity?.let { !ActivityCompat.shouldShowRequestPermissionRationale(it, permission) } ?: false
        } else {
            false
        }

        result.putBoolean("isDeclared", isDeclared)
        result.putBoolean("isGranted", isGranted)
        result.putBoolean("canRequestAgain", canRequest)
        result.putString("permission", permission)

        return result
    }

    /**
     * Resolves with a map of isDeclared, isGranted, canRequestAgain and permission for whatever
     * permission string JavaScript passes.
     */
    @ReactMethod
    fun getPermissionStatus(permission: String, promise: Promise) {
        try {
            val status = getCurrentPermissionStatus(permission)
            promise.resolve(status)
        } catch (e: Exception) {
            promise.reject("PERMISSION_STATUS_ERROR", e.message, e)
        }
    }

    /**
     * Resolves with a boolean. The lookup catches NameNotFoundException itself, so a rejection
     * here needs some other exception.
     */
    @ReactMethod
    fun isPermissionDeclaredInManifest(permission: String, promise: Promise) {
        try {
            val isDeclared = checkPermissionInManifest(permission)
            promise.resolve(isDeclared)
        } catch (e: Exception) {
            promise.reject("PERMISSION_CHECK_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun getPickerStrategy(promise: Promise) {
        try {
            val result = determinePickerStrategy()
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("PICKER_STRATEGY_ERROR", e.message, e)
        }
    }

    /**
     * Resolves with the same permission string that determinePickerStrategy checks on this device.
     */
    @ReactMethod
    fun getMediaPermissionForCurrentAndroid(promise: Promise) {
        try {
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            promise.resolve(permission)
        } catch (e: Exception) {
            promise.reject("MEDIA_PERMISSION_ERROR", e.message, e)
        }
    }
}
