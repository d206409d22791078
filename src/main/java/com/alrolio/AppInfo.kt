package com.alrolio

/**
 * Build information of the app (the build's version name, as BuildConfig.VERSION_NAME would hold).
 */
object AppInfo {
    const val versionName = "1.0"
}
