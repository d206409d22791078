package com.garlanex.utils

import android.content.Context
import android.content.pm.PackageManager
import com.garlanex.config.StorageIdMap

object AppUtils {
  fun getApplicationId(context: Context): String = context.packageName

  fun isInstalled(context: Context, packageName: String): Boolean {
    return try {
      context.packageManager.getPackageInfo(packageName, 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  // Storage ids of the other apps listed in the config that are installed on this device.
  fun getInstalledStorageIds(context: Context, appIds: StorageIdMap): List<String> {
    val ownId = getApplicationId(context)
    return appIds.appIds
      .filter { it != ownId && isInstalled(context, it) }
      .map { appIds.toSharedStorageId(it) }
  }

  fun getInstalledApps(context: Context, appIds: StorageIdMap): List<String> =
    getInstalledStorageIds(context, appIds)

  // Storage ids too: the provider hands them to StoragePropagator.
  fun getRelatedAndroidIds(context: Context, appIds: StorageIdMap): List<String> =
    getInstalledStorageIds(context, appIds)
}
