package com.alrolio.nativecomponents.interfacestyle

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

/**
 * The interface style (light or dark) chosen in the app, kept in shared preferences, applied at
 * start. Without a stored choice the app follows the system setting.
 */
object StyleOverrides {
    private const val PREFS_NAME = "interface_style"
    private const val KEY_STYLE_OVERRIDE = "style_override"

    fun loadAndApplyStyleOverride(context: Context) {
        val style = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_STYLE_OVERRIDE, null)
        AppCompatDelegate.setDefaultNightMode(
            when (style) {
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
