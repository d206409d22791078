/*
 * Shared setup for the notification tests. Each test gets the Robolectric application and a Sentry
 * set up to capture breadcrumbs and events in lists instead of sending them. It also gets a new
 * database and channel manager, made after their cached singletons are cleared by reflection, and
 * a RoomNotificationStorageActions that WixNotificationManager is initialized with. The tests
 * query that same actions object, so they see what the push paths stored. The helpers run store
 * calls off the test thread, filter BI breadcrumbs, and build push bundles and payloads with
 * per-test overrides.
 */
package com.alrolio.notifications

import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import com.alrolio.notifications.channels.SystemChannelManager
import com.alrolio.notifications.storage.actions.RoomNotificationStorageActions
import com.alrolio.notifications.storage.db.WixNotificationsDB
import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.utilities.SingletonHolder
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts the notifications as WixApplication.onCreate does, on a fresh database and channel
 * manager (the singletons outlive one test's application), and collects what goes to Sentry.
 */
abstract class NotificationsTestBase {
    protected lateinit var app: Application
    protected lateinit var db: WixNotificationsDB
    protected lateinit var actions: RoomNotificationStorageActions
    /**
     * The Sentry callbacks add to these lists from whichever thread records, so the lists take
     * concurrent adds while the test reads them.
     */
    protected val breadcrumbs = CopyOnWriteArrayList<Breadcrumb>()
    protected val sentryEvents = CopyOnWriteArrayList<SentryEvent>()

    @Before
    fun startNotifications() {
        app = RuntimeEnvironment.getApplication()
        Sentry.init { options ->
            options.dsn = "https://key@127.0.0.1/1"
            options.isSendClientReports = false
            // Sentry installs no handler for uncaught exceptions in the test process.
            options.isEnableUncaughtExceptionHandler = false
            // Returning the breadcrumb keeps it in the scope as well as recording it.
            options.beforeBreadcrumb = SentryOptions.BeforeBreadcrumbCallback { breadcrumb, _ -> breadcrumbs.add(breadcrumb); breadcrumb }
            // Returning null drops each event, so it is only collected here.
            options.beforeSend = SentryOptions.BeforeSendCallback { event, _ -> sentryEvents.add(event); null }
        }
        // SingletonHolder caches its instance in a private field, so clearing it for both
        // companions makes getInstance build new objects for this test's application.
        val holderInstance = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
        holderInstance.set(WixNotificationsDB.Companion, null)
        holderInstance.set(SystemChannelManager.Companion, null)

        db = WixNotificationsDB.getInstance(app)
        actions = RoomNotificationStorageActions(db.wixNotificationsDAO(), NotificationMapper())
        // The manager shares the actions the tests query, so rows stored through the push path
        // show up in storedIds.
        WixNotificationManager.getInstance().initialize(app, actions)
    }

    @After
    fun stopNotifications() {
        db.close()
        // Closing Sentry lets the next test's init start from an empty state.
        Sentry.close()
    }

    protected val systemNotifications: NotificationManager
        get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Runs the block on Dispatchers.IO and blocks the test until it returns, handing back its
     * result.
     */
    protected fun <T> onIo(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    protected fun storedIds(): List<String> = onIo { actions.getAllNotifications().map { it.notificationId } }

    /**
     * Keeps only the breadcrumbs in the BI category whose message is the event name, in recorded
     * order, each turned into a plain map of its data.
     */
    protected fun bi(event: String): List<Map<String, Any>> =
        breadcrumbs.filter { it.category == WixNotificationManager.BI_CATEGORY && it.message == event }
            .map { breadcrumb: Breadcrumb -> breadcrumb.data.toMap() }

    /** A push bundle as FCM delivers it: every value a string. */
    protected fun pushBundle(id: String, vararg fields: Pair<String, String>): Bundle = Bundle().apply {
        // These defaults come first, so a field passed in with the same key replaces them:
        // "sentTime" to "2000" overrides "1000".
        putString("notificationId", id)
        putString("groupKey", "g1")
        putString("groupName", "Shop")
        putString("contentTitle", "Title $id")
        putString("contentText", "Text $id")
        putString("deeplink", "wix://$id")
        putString("channelId", "orders")
        putString("sound", "general")
        putString("type", "order")
        putString("sentTime", "1000")
        fields.forEach { (key, value) -> putString(key, value) }
    }

    /**
     * Parses the bundle the same way a received push is parsed.
     */
    protected fun payload(id: String, vararg fields: Pair<String, String>): NotificationPayload =
        NotificationPayload.createFromBundle(pushBundle(id, *fields))
}
