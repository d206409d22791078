/*
 * Boots the Android app: it loads native libraries, builds the React Native hosts, and sets up
 * crash reporting, notifications, networking, RTL layout and activity tracking in onCreate.
 * EngineRN acts as the ReactNativeHost and is also the source of the ReactHost. Its packages (sms,
 * contacts, Stripe, app info) receive the activity and permission results that are forwarded here.
 * Activity results that arrive before a ReactContext exists are queued and replayed once
 * onReactContextInitialized fires. attachBaseContext runs before onCreate, so SplitCompat and the
 * Stripe Terminal delegate are set up there first.
 */
package com.alrolio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cl.json.ShareApplication
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.google.android.play.core.splitcompat.SplitCompat
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.react.ReactGateway
import com.reactnativeperflogger.f
import com.stripe.stripeterminal.TerminalApplicationDelegate
import com.alrolio.activity.PendingActivityResult
import com.alrolio.nativecomponents.i18n.RtlSupport
import com.alrolio.nativecomponents.interfacestyle.StyleOverrides
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.notifications.NotificationMapper
import com.alrolio.notifications.WixNotificationDrawer
import com.alrolio.notifications.WixNotificationManager
import com.alrolio.notifications.WixPushNotification
import com.alrolio.notifications.storage.actions.RoomNotificationStorageActions
import com.alrolio.notifications.storage.db.WixNotificationsDB
import com.alrolio.okhttp.WixOkHttpClientFactory
import com.alrolio.reactnativenotifications.core.AppLaunchHelper
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.alrolio.reactnativenotifications.core.JsIOHelper
import com.alrolio.reactnativenotifications.core.notification.INotificationsApplication
import com.alrolio.reactnativenotifications.core.notification.IPushNotification
import com.alrolio.reactnativenotifications.core.notificationdrawer.INotificationsDrawerApplication
import com.alrolio.reactnativenotifications.core.notificationdrawer.IPushNotificationsDrawer
import com.alrolio.reactnativenotifications.fcm.d
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.core.performance.AppStartMetrics
import java.lang.reflect.Method

class WixApplication : NavigationApplication(), INotificationsApplication, INotificationsDrawerApplication, ShareApplication, ReactApplication, ReactInstanceEventListener, d {
  //##########################################################
  private lateinit var engineRNHost: EngineRN
  private lateinit var engineReactHost: ReactHost
  private var perfLogger: f? = null
  /**
   * Holds results received while currentReactContext is null, in arrival order.
   * onReactContextInitialized drains and then clears it. It is a plain ArrayList with no locking.
   */
  private val pendingResults = ArrayList<PendingActivityResult>()

  /**
   * Volatile, so a token written by onNewFCMToken is visible to readers on other threads. It stays
   * empty until the first token arrives.
   */
  @Volatile
  var fcmToken: String = ""
    private set
  private val WIX_ONE_APP_PROJECT_DSN = "https://SENTRY_PUBLIC_KEY_PLACEHOLDER@sentry.io/SENTRY_PROJECT_ID_PLACEHOLDER"

  private val currentReactContext: ReactContext?
    get() = reactNativeHost.reactInstanceManager.currentReactContext

  /**
   * Builds the Sentry environment name from resources. Example: is_debug false and instance_name
   * "qa" gives "Android-Prod-qa"; a blank instance name gives just "Android-Prod".
   */
  private fun calculateSentryEnvironment(): String {
    val isDebug = resources.getBoolean(R.bool.is_debug)
    val instanceName = getString(R.string.instance_name)
    var result = "Android-${if (isDebug) "Dev" else "Prod"}"
    if (instanceName.isNotBlank()) {
      result += "-$instanceName"
    }
    return result
  }

  private fun checkAndSetRTLSettings() {
    // Both allowRTL and forceRTL get the same value, so a locale with RTL support but an LTR user
    // ends up with RTL turned off.
    if (RtlSupport.hasRTL(baseContext)) {
      val isRTLUser: Boolean = RtlSupport.isRTL(baseContext)
      I18nUtil.instance.allowRTL(baseContext, isRTLUser)
      I18nUtil.instance.forceRTL(baseContext, isRTLUser)
    }
  }

  private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    engineRNHost.smsPackage.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Uses reflection to read EngineRN's stripePackage field and finds the first declared
   * onRequestPermissionsResult(int, array, int[]). If the field is null or no method matches,
   * nothing is invoked.
   */
  private fun handleStripePackagePermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray) {
    try {
      val stripePackageField = engineRNHost.javaClass.getDeclaredField("stripePackage")
      stripePackageField.isAccessible = true
      val stripePackage = stripePackageField.get(engineRNHost)
      if (stripePackage != null) {
        var method: Method? = null
        for (m in stripePackage.javaClass.declaredMethods) {
          if (m.name == "onRequestPermissionsResult" && m.parameterCount == 3
            && m.parameterTypes[0] == Int::class.javaPrimitiveType
            && m.parameterTypes[1].isArray
            && m.parameterTypes[2] == IntArray::class.java) {
            method = m.also { it.isAccessible = true }
            break
          }
        }
        method?.invoke(stripePackage, requestCode, permissions, grantResults)
      }
    } catch (_: Exception) {
      // Silently ignore if field or method doesn't exist
    }
  }

  private fun initStripeTerminalDelegate() {
    try {
      // A failure is only logged as a warning, so app start continues without the Terminal
      // delegate.
      TerminalApplicationDelegate.onCreate(this)
    } catch (e: Exception) {
      SentryLogcatAdapter.w("WixApplication", "Failed to initialize TerminalApplicationDelegate", e)
    }
  }

  private fun setupLiveKitIfAvailable() {
    LiveKitReactNative.setup(this, AudioType.CommunicationAudioType())
  }

  //##########################################################

  override fun onCreate() {
    // The order matters: native libraries and SoLoader are initialised before any React host is
    // built. Both hosts are assigned before super.onCreate so that reactNativeHost, reactHost and
    // createReactGateway, which read them, find them initialised if called from there.
    AppStartMetrics.onApplicationCreate(this)
    System.loadLibrary("c++_shared")
    SoLoader.init(this, OpenSourceMergedSoMapping)
    SplitCompat.install(this)

    perfLogger = f()
    engineRNHost = EngineRN(this, perfLogger!!)
    engineReactHost = DefaultReactHost.getDefaultReactHost(this, engineRNHost)
    super.onCreate()

    AppInitializer.init(this)
    SentryAndroid.init(this) { options: SentryAndroidOptions ->
      options.dsn = WIX_ONE_APP_PROJECT_DSN
      options.environment = calculateSentryEnvironment()
    }
    codeCacheDir.setReadOnly()
    StyleOverrides.loadAndApplyStyleOverride(baseContext)
    checkAndSetRTLSettings()

    // The listener is registered on both the ReactInstanceManager and the ReactHost, so
    // onReactContextInitialized can be triggered from either.
    reactNativeHost.reactInstanceManager.addReactInstanceEventListener(this)
    
    engineReactHost.addReactInstanceEventListener(this)

    val notificationDB = WixNotificationsDB.getInstance(baseContext)
    // The notification manager is given Room-backed storage built from the singleton database's
    // DAO and a mapper.
    WixNotificationManager.getInstance().initialize(
      baseContext,
      RoomNotificationStorageActions(notificationDB.wixNotificationsDAO(), NotificationMapper())
    )

    OkHttpClientProvider.setOkHttpClientFactory(WixOkHttpClientFactory(baseContext))

    registerActivityLifecycleCallbacks(org.wonday.orientation.OrientationActivityLifecycle.getInstance())
    Utilities.saveAppOnCreateCompletionTime()
    AppStartMetrics.onApplicationPostCreate(this)
  }

  override val reactNativeHost: ReactNativeHost
    get() = engineRNHost

  override val reactHost: ReactHost
    get() = engineReactHost

  override fun getFileProviderAuthority(): String = applicationContext.packageName + ".provider"

  override fun getPushNotification(context: Context, bundle: Bundle, defaultFacade: AppLifecycleFacade, defaultAppLaunchHelper: AppLaunchHelper): IPushNotification = WixPushNotification(context, bundle, AppLifecycleFacadeHolder.get(), JsIOHelper())

  override fun getPushNotificationsDrawer(context: Context, defaultAppLaunchHelper: AppLaunchHelper): IPushNotificationsDrawer = WixNotificationDrawer(context)

  /**
   * If a React context exists, the result goes straight to the sms package; otherwise it is queued
   * for onReactContextInitialized.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (currentReactContext != null) {
      handleActivityResult(requestCode, resultCode, data)
    } else {
      pendingResults.add(PendingActivityResult(requestCode, resultCode, data))
    }
  }

  override fun createReactGateway(): ReactGateway {
    // activitiesExist is passed as a lambda, so appInfoPackage queries the tracker at call time
    // rather than getting a snapshot taken here.
    val reactGateway = ActivityTracker(reactHost)
    engineRNHost.appInfoPackage.activitiesExistChecker =
      { reactGateway.activitiesExist() }
    return reactGateway
  }

  override fun onReactContextInitialized(context: ReactContext) {
    // Module bundles are loaded before queued results are delivered.
    MultiBundleLoader.loadModuleBundles(context);
    // Flush any activity results that arrived before the ReactContext was ready
    pendingResults.forEach { handleActivityResult(it.requestCode, it.resultCode, it.data) }
    pendingResults.clear()
  }

  override fun onNewFCMToken(token: String) {
      fcmToken = token
  }

  /**
   * Each permission result is sent to three receivers: contacts with the request code, sms without
   * it, and Stripe through reflection.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
      engineRNHost.pagedContactsPackage.onRequestPermissionsResult(requestCode, permissions, grantResults)
      engineRNHost.smsPackage.onRequestPermissionsResult(permissions, grantResults)
      handleStripePackagePermissionsResult(requestCode, permissions, grantResults)
  }

  override fun attachBaseContext(base: Context?) {
    // attachBaseContext runs before onCreate, so SplitCompat is installed here and again in
    // onCreate. The Stripe delegate is also initialised before any onCreate work.
    super.attachBaseContext(base)
    SplitCompat.install(this)
    initStripeTerminalDelegate()
  }

  companion object {
    /**
     * Runs when the class is loaded, before any instance code, recording the earliest start
     * timestamp. saveAppOnCreateCompletionTime at the end of onCreate records the matching end
     * point.
     */
    init {
      Utilities.saveAppStartTime()
    }
  }
}
