/*
 * Callback contract for a key being set to a value or removed.
 */
package com.garlanex.emitter

interface StorageChangeListener {
  fun onKeyChanged(key: String, value: String)
  fun onKeyRemoved(key: String)
}
