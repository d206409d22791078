/*
 * Bridges the Play services SMS Retriever to React Native JavaScript, which starts it with
 * startListening and can read the app's signature hash with getAppSignatureHash. Once the
 * retriever has started, a broadcast receiver is registered. It emits "onSMSReceived" with the
 * message text or "onSMSTimeout", then unregisters itself. The only shared state is the
 * smsReceiver field. Registering always unregisters first, and stopListening, host destruction and
 * each received result clear it again.
 */
package com.alrolio.nativecomponents.smsreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

class SMSReceiverModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  /**
   * The receiver this module currently has registered, or null; it is set only in registerReceiver
   * and cleared only in unregisterReceiver.
   */
  private var smsReceiver: BroadcastReceiver? = null

  init {
    // Subscribes to host lifecycle events so onHostDestroy can drop a receiver still registered on
    // the context.
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String {
    return "SMSReceiver"
  }

  override fun onHostResume() {
    // No action needed
  }

  override fun onHostPause() {
    // No action needed
  }

  override fun onHostDestroy() {
    unregisterReceiver()
  }

  @ReactMethod
  fun startListening(promise: Promise) {
    try {
      val client = SmsRetriever.getClient(reactContext)
      // The Task completes asynchronously, so the promise is settled later in one of the listeners
      // below, not by this method.
      val task: Task<Void> = client.startSmsRetriever()

      // The receiver is registered only after the retriever has actually started, and the promise
      // resolves true at that point.
      task.addOnSuccessListener {
        registerReceiver()
        promise.resolve(true)
      }

      task.addOnFailureListener { e ->
        promise.reject("SMS_RETRIEVER_ERROR", "Failed to start SMS retriever", e)
      }
    } catch (e: Exception) {
      // Catches synchronous failures from getClient or startSmsRetriever, which the Task listeners
      // never see.
      promise.reject("SMS_RETRIEVER_ERROR", e.message, e)
    }
  }

  @ReactMethod
  fun stopListening() {
    // Has no promise; when nothing is registered the call does nothing because smsReceiver is
    // null.
    unregisterReceiver()
  }

  @ReactMethod
  fun getAppSignatureHash(promise: Promise) {
    try {
      val signatureHelper = AppSignatureHelper(reactContext)
      val hashes = signatureHelper.getAppSignatures()
      // Only the first hash is returned; an empty list rejects instead of resolving null.
      if (hashes.isNotEmpty()) {
        promise.resolve(hashes[0])
      } else {
        promise.reject("SIGNATURE_ERROR", "No app signatures found")
      }
    } catch (e: Exception) {
      promise.reject("SIGNATURE_ERROR", e.message, e)
    }
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // Required for RN event emitter
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // Required for RN event emitter
  }

  private fun registerReceiver() {
    // Dropping any earlier receiver keeps repeated startListening calls from stacking receivers
    // that would each emit the same event.
    unregisterReceiver()
    smsReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
          val extras: Bundle? = intent.extras
          // A missing bundle or a non-Status extra yields null, which matches neither branch
          // below, so nothing is emitted.
          val status: Status? = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

          // Status codes other than SUCCESS and TIMEOUT emit no event but still lead to
          // unregistering below.
          when (status?.statusCode) {
            CommonStatusCodes.SUCCESS -> {
              // A missing message text is sent as an empty string rather than null.
              val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: ""
              sendEvent("onSMSReceived", message)
            }
            CommonStatusCodes.TIMEOUT -> {
              // The timeout event carries a null payload.
              sendEvent("onSMSTimeout", null)
            }
          }

          // Stop listening once a retriever result has arrived
          unregisterReceiver()
        }
      }
    }

    val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    // The broadcast comes from another process, so the receiver must be exported; requiring
    // SmsRetriever.SEND_PERMISSION limits delivery to senders holding that permission.
    ContextCompat.registerReceiver(
      reactContext,
      smsReceiver,
      intentFilter,
      SmsRetriever.SEND_PERMISSION,
      null,
      ContextCompat.RECEIVER_EXPORTED
    )
  }

  private fun unregisterReceiver() {
    smsReceiver?.let {
      try {
        // Throws IllegalArgumentException if the context no longer holds this receiver, for
        // example after it was already removed.
        reactContext.unregisterReceiver(it)
      } catch (e: IllegalArgumentException) {
        // Receiver not registered, ignore
      }
      // Cleared even when unregistering threw, so a null field means no receiver is tracked.
      smsReceiver = null
    }
  }

  /**
   * Sends to the JS device event emitter, with the message string or null as the single payload.
   */
  private fun sendEvent(eventName: String, params: String?) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }
}
