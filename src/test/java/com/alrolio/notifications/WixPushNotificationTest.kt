/*
 * Sends pushes through WixPushNotification, with the same constructor arguments as the app, both
 * as received and as opened bundles. A valid push is stored and reported as shown. A push that
 * arrives while an activity is resumed is never stored. Silent pushes, pushes missing fields,
 * pushes on a blocked channel and pushes while notifications are disabled are each dropped, with
 * their reasons in order, and only the missing-field case is sent to Sentry. Opening a
 * notification deletes its subgroup, or its whole group when flagged.
 */
package com.alrolio.notifications

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Bundle
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.alrolio.reactnativenotifications.core.JsIOHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Incoming pushes, made as WixApplication.getPushNotification makes them. */
@RunWith(RobolectricTestRunner::class)
class WixPushNotificationTest : NotificationsTestBase() {

    private fun push(bundle: Bundle) = WixPushNotification(app, bundle, AppLifecycleFacadeHolder.get(), JsIOHelper())

    @Test
    fun validPushIsStoredAndReported() {
        push(pushBundle("n1")).onReceived()

        assertEquals(listOf("n1"), storedIds())
        assertEquals(true, bi("notificationReceived").single()["shown"])
    }

    @Test
    fun pushIsNotPostedWhileTheAppIsOnScreen() {
        // The host starts the manifest's startup provider, which follows the process's activities.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.alrolio.androidx-startup")
        // setup() drives the activity to resumed, so the app counts as on screen when the push
        // arrives.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()

        push(pushBundle("n1")).onReceived()
        screen.pause().stop().destroy()
        // Advancing the main looper by one second runs any delayed work, so the assert also covers
        // a late store.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertTrue(storedIds().isEmpty())
    }

    @Test
    fun silentDisabledBlockedAndInvalidPushesAreDropped() {
        push(pushBundle("silent", "type" to "silent")).onReceived()

        val noDeeplink = pushBundle("invalid").apply { remove("deeplink") }
        push(noDeeplink).onReceived()

        // The push's channelId "orders" and sound "chat" combine into the channel id orders_chat,
        // which is created here with importance none.
        systemNotifications.createNotificationChannel(
            NotificationChannel("orders_chat", "orders", NotificationManager.IMPORTANCE_NONE)
        )
        push(pushBundle("blocked", "sound" to "chat")).onReceived()

        // This disables notifications for the whole app, not for one channel.
        shadowOf(systemNotifications).setNotificationsEnabled(false)
        push(pushBundle("disabled")).onReceived()

        assertTrue(storedIds().isEmpty())
        assertEquals(
            listOf(
                "Silent notification",
                "Invalid payload-missing mandatory fields",
                "Android category is blocked",
                "Push notifications are not enabled",
            ),
            bi("notificationReceived").map { it["dismissReason"] },
        )
        // Only the missing-field drop produces a Sentry event; the other drops only leave
        // breadcrumbs.
        val missing = sentryEvents.single()
        assertEquals("MissingFieldsError", missing.getTag("notificationErrorType"))
        assertEquals("deeplink", missing.getExtra("missingFields"))
    }

    @Test
    fun openingRemovesTheSubgroupOrTheGroup() {
        push(pushBundle("n1", "subGroupKey" to "chat1")).onReceived()
        push(pushBundle("n2", "subGroupKey" to "chat1", "sentTime" to "2000")).onReceived()
        push(pushBundle("n3")).onReceived()
        push(pushBundle("other", "groupKey" to "g2")).onReceived()

        // Opening n1 deletes its whole subgroup chat1, which is n1 and n2, leaving n3 and other.
        push(Bundle().apply { putString("extra_notification_id", "n1") }).onOpened()
        assertEquals(listOf("n3", "other"), storedIds())

        // With isGroup set, the id is read as the group key g1, which deletes n3 while g2's row
        // stays.
        push(Bundle().apply { putString("extra_notification_id", "g1"); putBoolean("isGroup", true) }).onOpened()
        assertEquals(listOf("other"), storedIds())
    }
}
