/*
 * Exposes this app's shared storage to related apps through ContentProvider.call, the only
 * supported entry point; the row-based methods throw and getType returns null. onCreate builds the
 * storage and its config, then enables or disables this provider component to match the config.
 * Each call first checks the calling package against this app and the configured app ids. It then
 * dispatches by method name to a handler that reads the key, value or config from the extras and
 * applies it through StoragePropagator, StorageSynchronizer or the config. The current config
 * lives in an AtomicReference that onConfigUpdate replaces, so handlers read whichever config is
 * current.
 */
package com.garlanex.ipc

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.garlanex.config.ConfigUpdateListener
import com.garlanex.config.SharedStorageConfig
import com.garlanex.storage.SharedStorage
import com.garlanex.storage.StorageExporter
import com.garlanex.storage.StoragePropagator
import com.garlanex.storage.StorageSynchronizer
import com.garlanex.utils.AppUtils
import io.sentry.android.core.performance.AppStartMetrics
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray

class SharedStorageProvider() : ContentProvider(), ConfigUpdateListener {
  private lateinit var configRef: AtomicReference<SharedStorageConfig>
  private lateinit var storage: SharedStorage

  companion object {
    fun getAuthority(androidId: String) = androidId + ".sharedstorage.provider"

    fun getContentUri(androidId: String): Uri =
      Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(androidId))
  }

  private fun getConfigAndData(): Bundle? {
    if (!storage.isInitialized()) return null
    // The "config" and "data" keys match what introduceMyself reads, so one app's export has the
    // shape of another app's introduction.
    return Bundle().apply {
      putString("config", storage.getConfig())
      putString("data", StorageExporter(storage).toJsonArray().toString())
    }
  }

  /**
   * Like the other write handlers, this returns null once the change is handed on. The caller id
   * comes from the call's arg and identifies the sending app's storage to the propagator.
   */
  private fun forceUpdateRelatedApps(callerId: String?, extras: Bundle?): Bundle? {
    if (!storage.isInitialized()) return null
    val config = configRef.get()!!

    val ids = AppUtils.getRelatedAndroidIds(context!!, config.appIds)
    val propagator = StoragePropagator(context!!, storage, config)

    val caller = callerId!!
    val key = extras!!.getString("key")!!
    val value = extras.getString("value")!!

    propagator.setValue(caller, key, value, ids)
    return null
  }

  private fun introduceMyself(extras: Bundle?): Bundle? {
    if (!storage.isInitialized()) return null
    val config = configRef.get()!!

    val incomingConfig = extras!!.getString("config")
    val data = extras.getString("data")

    // The incoming config is applied before the data is imported with the same config object.
    config.updateConfig(incomingConfig!!)
    StorageSynchronizer(storage, config).importData(JSONArray(data))
    return null
  }

  private fun removeKey(callerId: String?, extras: Bundle?): Bundle? {
    val config = configRef.get()!!
    val ids = AppUtils.getRelatedAndroidIds(context!!, config.appIds)
    if (!storage.isInitialized()) return null
    val propagator = StoragePropagator(context!!, storage, config)
    val caller = callerId!!
    val key = extras!!.getString("key")!!
    propagator.removeValue(caller, key, ids)
    return null
  }

  private fun setKey(callerId: String?, extras: Bundle?): Bundle? {
    if (!storage.isInitialized()) return null

    val config = configRef.get()!!
    val ids = AppUtils.getRelatedAndroidIds(context!!, config.appIds)
    val propagator = StoragePropagator(context!!, storage, config)

    val caller = callerId!!
    val key = extras!!.getString("key")!!
    val value = extras.getString("value")!!

    propagator.propagateChange(caller, key, value, ids)

    return null
  }

  private fun updateConfig(extras: Bundle?): Bundle? {
    if (!storage.isInitialized()) return null

    val config = configRef.get()!!
    val incomingConfig = extras!!.getString("config")
    config.updateConfig(incomingConfig!!)
    return null
  }

  /**
   * A null calling package has no identity to match and is rejected. This app's own package is
   * accepted before the config is consulted.
   */
  private fun isTrustedCaller(): Boolean {
    val pkg = callingPackage ?: return false
    if (pkg == context!!.packageName) return true
    return configRef.get()!!.appIds.appIds.contains(pkg)
  }

  /**
   * The caller check runs before dispatch, so even unknown method names from other packages get
   * SecurityException rather than IllegalArgumentException.
   */
  override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
    if (!isTrustedCaller()) throw SecurityException("Caller not permitted") else when (method) {
      "set" -> setKey(arg, extras)
      "remove" -> removeKey(arg, extras)
      "configAndData" -> getConfigAndData()
      "introduceMyself" -> introduceMyself(extras)
      "updateConfig" -> updateConfig(extras)
      "force_update_related_apps" -> forceUpdateRelatedApps(arg, extras)
      else -> throw IllegalArgumentException("Unknown method $method")
    }

  override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<out String>?
  ): Int {
    throw Exception("Method 'update' is not implemented by design")
  }

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
    throw Exception("Method 'delete' is not implemented by design")
  }

  override fun getType(uri: Uri): String? {
    return null
  }

  override fun query(
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
  ): Cursor? {
    throw Exception("Method 'query' is not implemented by design")
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    throw Exception("Method 'insert' is not implemented by design")
  }

  override fun onCreate(): Boolean {
    // The two AppStartMetrics calls bracket the setup so Sentry's app-start tracking counts it as
    // provider creation time.
    AppStartMetrics.onContentProviderCreate(this)

    storage = SharedStorage(context!!)

    var config = SharedStorageConfig(context!!, storage)
    val providerTarget = this::class.java.name
    val componentName = ComponentName(
      context!!,
      providerTarget
    )
    val packageManager = context!!.packageManager
    // When enabled, the config is kept and watched. The component is turned back on only if it was
    // explicitly disabled, and DONT_KILL_APP keeps the app running through that change.
    if (config.isEnabled) {
      configRef = AtomicReference(config)
      config.addListener(this)
      if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
        packageManager.setComponentEnabledSetting(
          componentName,
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
          PackageManager.DONT_KILL_APP
        )
      }
    } else {
      // When disabled, configRef stays unset and the component is turned off, so later calls from
      // other apps cannot resolve this provider.
      packageManager.setComponentEnabledSetting(
        componentName,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      )
    }

    AppStartMetrics.onContentProviderPostCreate(this)
    return true
  }

  override fun onConfigUpdate() {
    // Moves the listener from the old config to a freshly loaded one before publishing it, so only
    // the current config notifies this provider.
    configRef.get()!!.removeListener(this)
    val config = SharedStorageConfig(context!!, storage)
    config.addListener(this)
    configRef.set(config)
  }
}
