// Stand-in for com.reactnativenavigation.NavigationActivity from the maker's navigation library
// (not served): the activity base that holds the navigator and reports its life to the app's
// ReactGateway, which hands it and the activity's results on to the React host.
package com.reactnativenavigation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.reactnativenavigation.react.ReactGateway
import com.reactnativenavigation.viewcontrollers.navigator.Navigator

open class NavigationActivity : AppCompatActivity(), DefaultHardwareBackBtnHandler {
  lateinit var navigator: Navigator
    protected set

  private val reactGateway: ReactGateway
    get() = (application as NavigationApplication).reactGateway

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    navigator = Navigator(this)
    reactGateway.onActivityCreated(this)
  }

  override fun onResume() {
    super.onResume()
    reactGateway.onActivityResumed(this)
  }

  override fun onPause() {
    super.onPause()
    reactGateway.onActivityPaused(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    reactGateway.onActivityDestroyed(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    reactGateway.onActivityResult(this, requestCode, resultCode, data)
  }

  override fun invokeDefaultOnBackPressed() {
    onBackPressedDispatcher.onBackPressed()
  }
}
