/*
 * Drives MainActivity and WixApplication under Robolectric with real intents and controlled React
 * hosts and contexts, then checks what reaches JS or the native modules. JsContext plays the JS
 * side by recording every emit. hostWith and useReactHost swap the app's bridgeless host for a
 * proxy whose current context the test controls, and bridgeContextReady plays the bridge host
 * finishing its start. Timed retries are driven by advancing the main looper's clock.
 */
package com.alrolio

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.util.Base64
import com.alrolio.appinfo.AppInfoModule
import com.alrolio.nativecomponents.sendsms.SendSMSModule
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.ixravex.IxraVexModule
import com.ixravex.IxraVexPackage
import com.facebook.react.bridge.PromiseImpl
import com.reactnative.googlecast.GoogleCastPackage
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactHost
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.i18nmanager.I18nUtil
import java.lang.reflect.Proxy
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wix.com.mediamanager.newupload.RNMediaManagerV2Module
import wix.com.mediamanager.react_module.RNMediaManagerPackage

/** The jobs of the app's start, through WixApplication and MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner::class)
class AppStartJobsTest {
  /**
   * This is a getter rather than a stored value, so it returns the application Robolectric holds
   * at the time of each use.
   */
  private val app get() = RuntimeEnvironment.getApplication() as WixApplication
  private val engine get() = app.reactNativeHost as EngineRN

  /** A React context that records what native code emits to JS. */
  private class JsContext(app: WixApplication) : BridgeReactContext(app) {
    /**
     * Each entry is an event name and its first argument, if any, in the order they were emitted.
     */
    val emitted = ArrayList<Pair<String, Any?>>()

    /**
     * Every JS module requested is a proxy: only calls named emit are recorded, and every call
     * returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
      Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
        if (method.name == "emit") emitted.add(args[0] as String to args.getOrNull(1))
        null
      } as T
  }

  /** Plays the bridgeless React host: its current context is [context] once set. */
  private fun hostWith(holder: () -> ReactContext?): ReactHost =
    Proxy.newProxyInstance(ReactHost::class.java.classLoader, arrayOf(ReactHost::class.java)) { _, method, _ ->
      if (method.name == "getCurrentReactContext") holder() else null
    } as ReactHost

  /**
   * Replaces WixApplication's private engineReactHost by reflection, so the app asks the test's
   * proxy for its current context.
   */
  private fun useReactHost(host: ReactHost) {
    WixApplication::class.java.getDeclaredField("engineReactHost").apply { isAccessible = true }.set(app, host)
  }

  /** Plays the bridge host: its ReactInstanceManager now holds [context]. */
  private fun bridgeContextReady(context: ReactContext) {
    // The context goes into the manager's private field before onReactContextInitialized runs, so
    // the manager already holds it during the callback.
    val manager = engine.reactInstanceManager
    manager.javaClass.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }.set(manager, context)
    app.onReactContextInitialized(context)
  }

  /**
   * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
   */
  private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  /**
   * The payload is Base64-encoded JSON carried in the deep link's data query parameter.
   */
  private fun decode(deepLink: String): JSONObject =
    JSONObject(String(Base64.decode(Uri.parse(deepLink).getQueryParameter("data"), Base64.DEFAULT)))

  @Test
  fun sharedImageBecomesSharingDeepLinkEmittedOnceReactIsReady() {
    // The host proxy reads this variable on every call, so assigning it later makes the context
    // appear mid-test.
    var context: ReactContext? = null
    useReactHost(hostWith { context })
    val stream = Uri.parse("content://media/external/images/1")
    val send = Intent(Intent.ACTION_SEND).setType("image/png")
      .putExtra(Intent.EXTRA_STREAM, stream).putExtra(Intent.EXTRA_TEXT, "look").putExtra("count", 2)
    val activity = Robolectric.buildActivity(MainActivity::class.java, send).setup().get()

    val deepLink = activity.intent.data.toString()
    assertTrue(deepLink, deepLink.startsWith("core/sharing?data="))
    val json = decode(deepLink)
    assertEquals(stream.toString(), json.getString("uri"))
    assertEquals("image/png", json.getString("mimeType"))
    assertEquals("SHARE", json.getString("action"))
    // Extras keep their full keys, such as android.intent.extra.TEXT, and their types, here the
    // int 2.
    assertEquals("look", json.getJSONObject("extras").getString(Intent.EXTRA_TEXT))
    assertEquals(2, json.getJSONObject("extras").getInt("count"))

    // No React context for a while: the link waits and is retried every 200 ms.
    idle(1_000)
    // The context appears only after 1000 ms, and the next retry within 200 ms picks it up.
    val js = JsContext(app)
    context = js
    idle(200)
    // Two more seconds of idling would expose a repeat send, but the list must hold exactly one
    // event.
    idle(2_000)
    assertEquals(listOf("navigateTo" to deepLink), js.emitted)
  }

  @Test
  fun deepLinkIsDroppedAfterFiftyRetries() {
    var context: ReactContext? = null
    useReactHost(hostWith { context })
    val send = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://v/1"))
    val activity = Robolectric.buildActivity(MainActivity::class.java, send).setup().get()

    // At one retry every 200 ms, fifty retries span 10000 ms, so by 11000 ms the link has been
    // given up.
    idle(11_000)
    val js = JsContext(app)
    context = js
    idle(1_000)
    activity.onReactContextInitialized(js)
    assertTrue(js.emitted.isEmpty())
  }

  @Test
  fun viewedPdfBecomesOpenMediaDeepLink() {
    // A viewed document maps to the open-media route, and its action is VIEW.
    val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://docs/report.pdf"), "application/pdf")
    val activity = Robolectric.buildActivity(MainActivity::class.java, view).setup().get()

    val deepLink = activity.intent.data.toString()
    assertTrue(deepLink, deepLink.startsWith("core/open-media?data="))
    assertEquals("content://docs/report.pdf", decode(deepLink).getString("uri"))
    assertEquals("VIEW", decode(deepLink).getString("action"))
  }

  @Test
  fun startsWithItsLayoutWhenTheSplashMetaDataIsAbsent() {
    // Clearing the whole meta-data bundle also removes the splash entry, yet the activity must
    // still set exactly one content view.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = null
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertEquals(1, activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.childCount)
  }

  @Test
  fun sendWithoutTypeIsIgnored() {
    val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no type")
    val activity = Robolectric.buildActivity(MainActivity::class.java, send).setup().get()

    // A SEND with no MIME type produces no deep link, so the intent keeps null data and a ready
    // context hears nothing.
    assertNull(activity.intent.data)
    val js = JsContext(app)
    activity.onReactContextInitialized(js)
    assertTrue(js.emitted.isEmpty())
  }

  @Test
  fun notificationSettingsDeepLinkGoesOutWhenTheContextStarts() {
    // The host never has a context, so the link can only go out through the activity's own
    // callback.
    useReactHost(hostWith { null })
    val prefs = Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
    val activity = Robolectric.buildActivity(MainActivity::class.java, prefs).setup().get()
    assertEquals("notification-settings", activity.intent.data.toString())

    val js = JsContext(app)
    activity.onReactContextInitialized(js)
    // Twelve seconds outlasts the whole retry window, and the link still goes out just once.
    idle(12_000)
    assertEquals(listOf("navigateTo" to "notification-settings"), js.emitted)
  }

  @Test
  @Config(shadows = [NativeMapShadows.ShadowWritableNativeMap::class])
  fun authRedirectCompletesTheAuthTabFlow() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    val js = JsContext(app)
    // onHostResume makes MainActivity the context's current activity.
    js.onHostResume(activity)
    val auth = IxraVexPackage().createNativeModules(js).single() as IxraVexModule
    var result: Any? = null
    // Both resolve and reject store their first argument in result, so null afterwards means the
    // flow is still open.
    auth.openAuth("https://accounts.example.com/signin", "auth", "/done", JavaOnlyMap(), PromiseImpl({ result = it[0] }, { result = it[0] }))
    assertNull(result)

    // The redirect's host and path match the "auth" and "/done" passed to openAuth, and it arrives
    // at MainActivity as a new intent.
    controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.alrolio://auth/done?code=42")))
    assertEquals(mapOf("type" to "success", "url" to "com.alrolio://auth/done?code=42"), NativeMapShadows.plain(result))
  }

  @Test
  fun activityResultsWaitForTheReactContextAndPermissionResultsGoStraightOn() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val js = JsContext(app)
    js.onHostResume(activity)
    val sms = engine.smsPackage.createNativeModules(js).single() as SendSMSModule
    var sent: Any? = null
    sms.send("code 1234", JavaOnlyArray.of("+15550100"), PromiseImpl({ sent = it[0] }, { sent = it[0] }))

    // The result reaches MainActivity before the bridge host has a context, so the promise stays
    // open.
    Host.activityResult(activity, SendSMSModule.SEND_SMS_REQUEST_CODE, Activity.RESULT_OK, null)
    assertNull(sent)
    // Once the context is ready, the held result is passed on and the promise resolves to true.
    bridgeContextReady(js)
    assertEquals(true, sent)

    // Request code 3 with READ_CONTACTS granted must end up in the paged-contacts package's flag.
    activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
    assertEquals(true, engine.pagedContactsPackage.contactsPermissionGranted)
  }

  /**
   * instrumentedPackages has Robolectric also instrument the classes in React's feature-flags
   * package.
   */
  @Test
  @Config(shadows = [NativeMapShadows.ShadowWritableNativeMap::class, NativeMapShadows.ShadowReadableNativeArray::class, NativeMapShadows.ShadowWritableNativeArray::class],
    instrumentedPackages = ["com.facebook.react.internal.featureflags"])
  fun pickedFilesComeBackThroughMainActivityToTheMediaModule() {
    // The app's React host holds its context, as once its instance has started.
    val context = app.reactHost.javaClass.getDeclaredMethod("getOrCreateReactContext")
      .apply { isAccessible = true }.invoke(app.reactHost) as ReactApplicationContext
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The media module comes from the engine's own RNMediaManagerPackage, is built on the app
    // host's context and is picked by its JS name.
    val media = Host.packages(engine).single { it is RNMediaManagerPackage }.createNativeModules(context)
      .single { it.name == "RNMediaManagerV2" } as RNMediaManagerV2Module
    var picked: Any? = null
    // Each pick needs a fresh promise, and both promises write into picked, so it holds the latest
    // outcome.
    val promise = { PromiseImpl({ picked = it[0] }, { picked = it[0] }) }

    media.selectFiles(JavaOnlyMap.of("allowMultipleSelection", false), promise())
    val file = Uri.parse("content://docs/report.pdf")
    // The picker intent the module started is answered with RESULT_OK and the file as data,
    // through MainActivity's result handling.
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
    assertEquals(listOf(mapOf("uri" to file.toString())), NativeMapShadows.plain(picked))

    media.selectFiles(JavaOnlyMap.of("allowMultipleSelection", false), promise())
    // A cancelled pick with no data rejects the promise with code Cancelled.
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
    assertEquals("Cancelled", NativeMapShadows.map(picked)["code"])
  }

  @Test
  fun engineRegistersEveryPackageWithHermesAndNoCastWithoutPlayServices() {
    val packages = Host.packages(engine)
    // Without Play Services there are 98 packages, 28 of them EmptyPackage.
    assertEquals(98, packages.size)
    assertEquals(28, packages.count { it is EmptyPackage })
    assertFalse(packages.any { it is GoogleCastPackage })
    // single with an identity check shows the app-info package is registered exactly once, as the
    // same instance the engine exposes.
    assertSame(engine.appInfoPackage, packages.single { it === engine.appInfoPackage })
    assertTrue(packages.contains(engine.smsPackage) && packages.contains(engine.pagedContactsPackage))
    assertTrue(Host.executorFactory(engine) is HermesExecutorFactory)
    assertEquals("index", Host.jsMainModuleName(engine))
  }

  @Test
  @Config(shadows = [ShadowPlayServicesPresent::class])
  fun castIsRegisteredWhenPlayServicesArePresent() {
    val packages = Host.packages(engine)
    // With Play Services present, the cast package is the only addition, making 99 packages with
    // cast appended last.
    assertEquals(99, packages.size)
    assertTrue(packages.last() is GoogleCastPackage)
  }

  @Test
  @Config(qualifiers = "ar")
  fun rightToLeftUserGetsReactNativeRtlForced() {
    // I18nUtil keeps its RTL setting in this preferences file, and starting in the Arabic locale
    // must have set forceRTL to true there.
    val prefs = app.getSharedPreferences("com.facebook.react.modules.i18nmanager.I18nUtil", 0)
    assertTrue(prefs.getBoolean("RCTI18nUtil_forceRTL", false))
    assertTrue(I18nUtil.instance.isRTL(app))
  }

  @Test
  fun activitiesAreCountedForTheAppInfoModule() {
    // A bare bridge context is enough to create the module, and before any MainActivity exists it
    // reports none.
    val appInfo = engine.appInfoPackage.createNativeModules(BridgeReactContext(app)).single() as AppInfoModule
    assertFalse(appInfo.activitiesExist())
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    assertTrue(appInfo.activitiesExist())
    // Taking the activity through pause, stop and destroy brings the report back to false.
    controller.pause().stop().destroy()
    assertFalse(appInfo.activitiesExist())
  }
}
