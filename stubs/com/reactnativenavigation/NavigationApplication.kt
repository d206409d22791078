// Stand-in for com.reactnativenavigation.NavigationApplication from the maker's navigation library
// (not served): the Application base that builds the ReactGateway its activities report to.
package com.reactnativenavigation

import android.app.Application
import com.facebook.react.ReactApplication
import com.reactnativenavigation.react.ReactGateway

abstract class NavigationApplication : Application(), ReactApplication {
  lateinit var reactGateway: ReactGateway
    private set

  override fun onCreate() {
    super.onCreate()
    instance = this
    reactGateway = createReactGateway()
  }

  protected open fun createReactGateway(): ReactGateway = ReactGateway(reactHost)

  /** Hook for permission results that the app's activities hand on; does nothing by default. */
  open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

  companion object {
    lateinit var instance: NavigationApplication
      private set
  }
}
