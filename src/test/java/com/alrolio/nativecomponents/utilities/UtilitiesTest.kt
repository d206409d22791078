/*
 * Checks the Utilities module as UtilitiesPackage gives it, against Robolectric's package manager
 * and started-activity records. Each test gets a fresh TestReactContext and an activity launched
 * with a "deeplink" extra; the module sees that activity only after onHostResume, which lets a
 * test first check the no-activity case. Intents the module starts through the activity and those
 * it starts through the application context are popped from different shadows. The crop tests wait
 * on promises settled off the test thread, and the push test reads what reaches the notification
 * manager and its BI records.
 */
package com.alrolio.nativecomponents.utilities

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
import com.alrolio.notifications.NotificationsTestBase
import com.alrolio.notifications.WixNotificationManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Utilities module as React Native gets it from UtilitiesPackage, after the app's start has
 * set up the notifications (NotificationsTestBase).
 */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest : NotificationsTestBase() {
    private lateinit var context: TestReactContext
    private lateinit var activity: Activity
    private lateinit var utilities: Utilities

    @Before
    fun createModule() {
        context = TestReactContext(app)
        // The launch intent's "deeplink" extra is what getLaunchIntentStringExtra reads back once
        // the activity is current.
        activity = Robolectric.buildActivity(Activity::class.java, Intent().putExtra("deeplink", "wix://home")).setup().get()
        utilities = UtilitiesPackage().createNativeModules(context).single() as Utilities
    }

    @Test
    fun constantsAndLaunchExtra() {
        assertEquals("Utilities", utilities.name)
        assertEquals(mapOf("isInternal" to false, "appOrientation" to ""), utilities.constants)

        // Before onHostResume the context has no current activity, so the lookup rejects with
        // NO_ACTIVITY.
        val noActivity = TestPromise()
        utilities.getLaunchIntentStringExtra("deeplink", noActivity.promise)
        assertEquals("NO_ACTIVITY", noActivity.code)

        context.onHostResume(activity)
        val extra = TestPromise()
        utilities.getLaunchIntentStringExtra("deeplink", extra.promise)
        assertEquals("wix://home", extra.value)
    }

    @Test
    fun intentUrlOpensItsAppOrFallsBackToTheMarket() {
        context.onHostResume(activity)
        // With activity checking on, starting an intent that nothing resolves throws, so an
        // unresolvable URL reaches the promise as a rejection.
        shadowOf(app).checkActivities(true)
        val url = "intent://scan/#Intent;scheme=zxing;package=com.zxing.app;launchFlags=0x10000043;end"
        // The market fallback is built from the package= part of the intent URL.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zxing.app"))

        // Neither the app nor a market: rejected.
        val nothing = TestPromise()
        utilities.sendUrlIntent(url, nothing.promise)
        assertEquals("URL_INTENT_ERROR", nothing.code)

        // Not installed: the market page of the intent's package.
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo())
        val fallback = TestPromise()
        utilities.sendUrlIntent(url, fallback.promise)
        assertEquals(true, fallback.value)
        assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)

        // Installed: the app itself, browsable, without the URL's URI-permission grants.
        val isInstalled = TestPromise()
        utilities.isPackageInstalled("com.zxing.app", isInstalled.promise)
        assertEquals(false, isInstalled.value)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.zxing.app" })
        val scanner = ComponentName("com.zxing.app", "com.zxing.app.Scan")
        // The scanner is registered with a browsable, default, zxing-scheme filter, so the intent
        // parsed from the URL resolves to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(scanner)
        shadowOf(app.packageManager).addIntentFilterForActivity(scanner, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("zxing")
        })
        utilities.isPackageInstalled("com.zxing.app", isInstalled.promise)
        assertEquals(true, isInstalled.value)
        val opened = TestPromise()
        utilities.sendUrlIntent(url, opened.promise)
        assertEquals(true, opened.value)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("zxing://scan/", started.dataString)
        assertEquals("com.zxing.app", started.`package`)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        // Of the launch flags the URL asks for, the started intent keeps only
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }

    @Test
    fun browserMailAndSettingsPages() {
        context.onHostResume(activity)
        // The browser intent is started through the application context, so it is popped from the
        // app's shadow, not the activity's.
        utilities.openUrlInExternalBrowser("https://example.com/a", TestPromise().promise)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/a", browser.dataString)
        // The browser category sits on the intent's selector, while the intent itself keeps the
        // URL as its data.
        assertTrue(browser.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))

        // The mail chooser goes through the activity and wraps an intent with the email app
        // category.
        utilities.launchAndroidMailApp("Open with")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("Open with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.hasCategory(Intent.CATEGORY_APP_EMAIL))

        // Each settings page needs a resolvable activity; only the details page gets the package
        // scheme, as its intent carries package: data.
        for (action in listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS)) {
            val settings = ComponentName("com.android.settings", action)
            shadowOf(app.packageManager).addActivityIfNotPresent(settings)
            shadowOf(app.packageManager).addIntentFilterForActivity(settings, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) addDataScheme("package")
            })
        }
        // associateWith keeps the pages' order, so the value and code lists below line up with
        // "appDetails" first and "wifi" last.
        val pages = listOf("appDetails", "notifications", "bluetooth", "locationSource", "wifi").associateWith { page ->
            TestPromise().also { utilities.openSettings(page, it.promise) }
        }
        // The last started comes first.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // The second popped is the notifications page, which names the app by EXTRA_APP_PACKAGE.
        assertEquals("com.alrolio", shadowOf(app).nextStartedActivity.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        val details = shadowOf(app).nextStartedActivity
        assertEquals("package:com.alrolio", details.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY, details.flags)
        // Only three pages started; "locationSource" and "wifi" started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf(true, true, true, null, null), pages.values.map { it.value })
        // No settings app for the location source; "wifi" is no page it offers.
        assertEquals(listOf(null, null, null, "URL_INTENT_ERROR", "URL_INTENT_ERROR"), pages.values.map { it.code })
    }

    @Test
    fun roundCropOfARemoteImageWithDefaultOptions() {
        // A red 60 by 40 PNG, served from loopback on a port the system picks (port 0).
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(png)))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val done = CountDownLatch(1)
        var uri: Any? = null

        // The resolve callback stores the URI and releases the latch; the reject callback is null,
        // so a rejection leaves the latch waiting and the await fails after ten seconds.
        utilities.cropToRoundedImage(server.url("/me.png").toString(), JavaOnlyMap.of("fileName", "me.png"),
            PromiseImpl(Callback { args -> uri = args[0]; done.countDown() }, null))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        server.shutdown()

        val round = BitmapFactory.decodeFile(Uri.parse(uri as String).path)
        // The source is 60 by 40, so the width of 25 comes from the module's default options and
        // not from the picture.
        assertEquals(25, round.width)
        // The round image is written under the options' fileName in the context's cache directory.
        assertEquals(File(context.cacheDir, "me.png").path, Uri.parse(uri as String).path)
    }

    @Test
    fun roundCropWithoutAFileNameIsRejected() {
        val rejected = TestPromise()
        // No fileName in the options; the rejection may come asynchronously, hence the polling
        // below.
        utilities.cropToRoundedImage("http://127.0.0.1/me.png", JavaOnlyMap(), rejected.promise)
        val deadline = System.currentTimeMillis() + 5_000
        while (!rejected.settled && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals("CROP_IMAGE_ERROR", rejected.code)
    }

    @Test
    fun pushSettingsGoToTheNotificationManager() {
        // The module hands the channels to the notification manager, which makes "orders_general"
        // in place of the static channel.
        utilities.setNotificationChannels(JavaOnlyArray.of(JavaOnlyMap.of("id", "orders", "name", "Orders")))
        assertEquals(listOf("orders_general"), systemNotifications.notificationChannels.map { it.id })

        // The user id set here is what the manager's later BI event carries.
        utilities.setUserIdOnRegister("user-1")
        WixNotificationManager.getInstance().sendBiPermissionStateChanged("orders", true)
        assertEquals("user-1", bi("permissionStateChanged").single()["userId"])
    }
}
