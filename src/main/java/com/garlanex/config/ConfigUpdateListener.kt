package com.garlanex.config

/**
 * Called when another SharedStorageConfig instance stored a newer config, so the holder can load it.
 */
interface ConfigUpdateListener {
  fun onConfigUpdate()
}
