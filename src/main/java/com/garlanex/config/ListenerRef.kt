/*
 * Holds a listener and its config through weak references, so the shared registry never keeps
 * either alive. An entry counts as cleared once either one is collected.
 */
package com.garlanex.config

import java.lang.ref.WeakReference

// MARK: - ListenerRef

internal class ListenerRef(listener: ConfigUpdateListener, config: SharedStorageConfig) {
    val listenerRef = WeakReference(listener)
    val configRef = WeakReference(config)

    fun isCleared(): Boolean {
        return listenerRef.get() == null || configRef.get() == null
    }

    fun matches(listener: ConfigUpdateListener, config: SharedStorageConfig): Boolean {
        return listenerRef.get() == listener && configRef.get() == config
    }
}
