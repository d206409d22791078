/*
 * Robolectric tests open an auth flow through the IxraVexModule that IxraVexPackage creates, and
 * settle its promise by an Auth Tab result, a redirect, closeAuth or a second open. Setup clears
 * the module's static launcher, makes an activity result launcher from a freshly created activity
 * before starting it, and gives the React context that activity. With the launcher handed to
 * IxraVexBridge the module starts an Auth Tab for a result; without it, a plain Custom Tab view
 * intent. A cancelled result settles only after a delay, so a redirect that follows it can still
 * win.
 */
package com.ixravex

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.auth.AuthTabIntent
import com.alrolio.nativecomponents.TestPromise
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyMap
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.alrolio.NativeMapShadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * IxraVexManager as React Native gets it from IxraVexPackage, with the activity wiring the
 * launcher and redirects through IxraVexBridge as MainActivity does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeMapShadows.ShadowWritableNativeMap::class])
class IxraVexModuleTest {
    /**
     * Application that the context and the package manager shadow use.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<ComponentActivity>
    private lateinit var module: IxraVexModule
    private lateinit var launcher: ActivityResultLauncher<Intent>

    @Before
    fun start() {
        // The launcher is process-wide; each test starts as a fresh process would.
        IxraVexModule::class.java.getDeclaredField("authTabLauncher").apply { isAccessible = true }.set(null, null)
        controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        // Made while the activity is only created, ahead of start() and resume(), since androidx
        // lets an activity register result launchers only before it starts.
        launcher = IxraVexBridge.createAuthLauncher(controller.get())
        val context = BridgeReactContext(app)
        // single() also asserts the package creates exactly one native module.
        module = IxraVexPackage().createNativeModules(context).single() as IxraVexModule
        controller.start().resume()
        // Gives the context the resumed activity, from which the module starts its intents.
        context.onHostResume(controller.get())
    }

    /**
     * Opens a flow whose redirect must match host app.example and path /done, with no options; the
     * TestPromise exposes value and settled.
     */
    private fun open(): TestPromise {
        val promise = TestPromise()
        module.openAuth("https://auth.example/login", "app.example", "/done", JavaOnlyMap(), promise.promise)
        return promise
    }

    /**
     * Without this call the module has no launcher and takes the plain Custom Tab path.
     */
    private fun withLauncher() = IxraVexBridge.setLauncher(launcher)

    /**
     * Takes the intent started for a result, checks it asks for an Auth Tab, then returns the code
     * with the URI as data, or no data when uri is null.
     */
    private fun authTabReturns(code: Int, uri: String?) {
        val activity = shadowOf(controller.get())
        val started = activity.nextStartedActivityForResult
        assertTrue(started.intent.getBooleanExtra(AuthTabIntent.EXTRA_LAUNCH_AUTH_TAB, false))
        activity.receiveResult(started.intent, code, uri?.let { Intent().setData(Uri.parse(it)) })
    }

    @Test
    fun authTabSuccessAndCancel() {
        withLauncher()
        val success = open()
        // A successful result carrying the redirect resolves success with that URL.
        authTabReturns(Activity.RESULT_OK, "https://app.example/done?code=42")
        assertEquals(mapOf("type" to "success", "url" to "https://app.example/done?code=42"), NativeMapShadows.map(success.value))

        val cancel = open()
        authTabReturns(Activity.RESULT_CANCELED, null)
        // The cancel is held back: the promise is still open right after the result.
        assertFalse(cancel.settled)
        // 300 ms of main looper time lets the delayed cancel run.
        shadowOf(app.mainLooper).idleFor(Duration.ofMillis(300))
        assertEquals(mapOf("type" to "cancel"), NativeMapShadows.map(cancel.value))
    }

    @Test
    fun redirectAfterAnEmptyResultWinsOverTheCancel() {
        withLauncher()
        val promise = open()
        authTabReturns(Activity.RESULT_CANCELED, null)
        // A redirect inside that delay resolves success with its URL, and the cancel no longer
        // applies.
        IxraVexBridge.dispatchUrl(Uri.parse("app://done?code=7"))
        shadowOf(app.mainLooper).idleFor(Duration.ofMillis(300))
        assertEquals(mapOf("type" to "success", "url" to "app://done?code=7"), NativeMapShadows.map(promise.value))
    }

    @Test
    fun closeAuthCancelsThePendingFlow() {
        withLauncher()
        val promise = open()
        // closeAuth resolves the pending promise with cancel at once, without looper time.
        module.closeAuth()
        assertEquals(mapOf("type" to "cancel"), NativeMapShadows.map(promise.value))
    }

    @Test
    fun aSecondOpenCancelsThePendingFlow() {
        withLauncher()
        val first = open()
        val second = open()
        // The first promise is cancelled while the new flow stays open.
        assertEquals(mapOf("type" to "cancel"), NativeMapShadows.map(first.value))
        assertFalse(second.settled)
    }

    @Test
    fun withoutALauncherAPlainCustomTabOpens() {
        val promise = open()
        // With no launcher set, the module starts an ACTION_VIEW for the auth URL without the Auth
        // Tab extra, and resolves at once with type "opened".
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://auth.example/login", started.dataString)
        assertFalse(started.hasExtra(AuthTabIntent.EXTRA_LAUNCH_AUTH_TAB))
        assertEquals("opened", NativeMapShadows.map(promise.value)["type"])
    }

    @Test
    fun availableOnceABrowserServesCustomTabs() {
        val answer = TestPromise()
        module.isAvailable(answer.promise)
        // With no browser registered, isAvailable answers false.
        assertEquals(false, answer.value)

        val pm = shadowOf(app.packageManager)
        // One package that handles VIEW for http and also offers the Custom Tabs service is enough
        // for isAvailable to answer true.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.browser"; name = "Main" } })
        pm.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser"),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.browser"; name = "Tabs" } })
        module.isAvailable(answer.promise)
        assertEquals(true, answer.value)
    }
}
