package com.alrolio.nativecomponents.sendsms

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

/**
 * Opens the SMS app with a prepared message; the promise settles when the app hands its result
 * back through SendSMSPackage.onActivityResult (true when the user sent it).
 */
class SendSMSModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val SEND_SMS_REQUEST_CODE = 5235
    }

    private var pendingPromise: Promise? = null

    override fun getName() = "SendSMS"

    @ReactMethod
    fun send(body: String?, recipients: ReadableArray?, promise: Promise) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "No Activity")
            return
        }
        val numbers = (0 until (recipients?.size() ?: 0)).joinToString(";") { recipients!!.getString(it) ?: "" }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$numbers")).putExtra("sms_body", body)
        pendingPromise = promise
        activity.startActivityForResult(intent, SEND_SMS_REQUEST_CODE)
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != SEND_SMS_REQUEST_CODE) return
        pendingPromise?.resolve(resultCode == Activity.RESULT_OK)
        pendingPromise = null
    }

    /**
     * The message goes through the SMS app, so this module asks for no permission itself.
     */
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
    }
}
