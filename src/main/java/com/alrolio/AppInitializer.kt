package com.alrolio

import android.app.Application

/**
 * Start-up step run by WixApplication once the navigation host is up: keeps the application for
 * code that runs without a Context of its own.
 */
object AppInitializer {
  lateinit var application: Application
    private set

  fun init(application: Application) {
    this.application = application
  }
}
