/*
 * Stores boolean and enum preferences in one private shared preferences file. Each property
 * supplies its key name and default through getConfig, which is read anew on every access.
 */
package ly.img.android.pesdk.utils

import android.content.Context
import android.content.SharedPreferences
import ly.img.android.ApplicationHolder

/**
 * The editor's stored preferences.
 */
object PrefManger {
    interface Property {
        fun getConfig(): Config
    }

    class Config(val name: String, val defaultValue: Any)

    /**
     * Looked up on each access from the application context.
     */
    internal val preferences: SharedPreferences
        get() = ApplicationHolder.getContext().getSharedPreferences("imgly_preferences", Context.MODE_PRIVATE)
}

class BooleanPreference(private val property: PrefManger.Property) {
    /**
     * The default must be a Boolean, or the cast fails.
     */
    fun get(): Boolean = property.getConfig().let { PrefManger.preferences.getBoolean(it.name, it.defaultValue as Boolean) }

    fun set(value: Boolean) {
        PrefManger.preferences.edit().putBoolean(property.getConfig().name, value).apply()
    }
}

class EnumPreference<T : Enum<T>>(private val property: PrefManger.Property) {
    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        val config = property.getConfig()
        val default = config.defaultValue as T
        val name = PrefManger.preferences.getString(config.name, null) ?: return default
        // A stored name that no longer matches a constant falls back to the default.
        return default.declaringJavaClass.enumConstants.firstOrNull { it.name == name } ?: default
    }

    fun set(value: T) {
        PrefManger.preferences.edit().putString(property.getConfig().name, value.name).apply()
    }
}
