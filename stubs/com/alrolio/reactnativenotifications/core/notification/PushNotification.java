// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: a received push is posted and told to JavaScript; an opened one is digested
// (told to JavaScript when the app is on screen, else the app is opened with it).
package com.alrolio.reactnativenotifications.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alrolio.reactnativenotifications.core.AppLaunchHelper;
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade;
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.alrolio.reactnativenotifications.core.JsIOHelper;
import com.alrolio.reactnativenotifications.core.ProxyService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReactContext;

/**
 * Builds the default push notification from a bundle, unless the application implements
 * INotificationsApplication and supplies its own. A received one is posted, with its tap routed to
 * ProxyService, then sent to JavaScript as notificationReceived. An opened one goes to JavaScript
 * as notificationOpened while the process is started; otherwise the launcher activity is started
 * with the bundle. Without a running React context, the event is dropped.
 */
public class PushNotification implements IPushNotification {
    private static final String DEFAULT_CHANNEL_ID = "channel_01";

    protected final Context mContext;
    protected final AppLifecycleFacade mAppLifecycleFacade;
    protected final AppLaunchHelper mAppLaunchHelper;
    protected final JsIOHelper mJsIOHelper;
    protected final PushNotificationProps mNotificationProps;

    public PushNotification(Context context, Bundle bundle, AppLifecycleFacade appLifecycleFacade, AppLaunchHelper appLaunchHelper, JsIOHelper jsIoHelper) {
        mContext = context;
        mAppLifecycleFacade = appLifecycleFacade;
        mAppLaunchHelper = appLaunchHelper;
        mJsIOHelper = jsIoHelper;
        mNotificationProps = createProps(bundle);
    }

    /** The application's own push notification when it makes them, else this default one. */
    public static IPushNotification get(Context context, Bundle bundle) {
        Context app = context.getApplicationContext();
        if (app instanceof INotificationsApplication) {
            return ((INotificationsApplication) app).getPushNotification(context, bundle, AppLifecycleFacadeHolder.get(), new AppLaunchHelper());
        }
        return new PushNotification(context, bundle, AppLifecycleFacadeHolder.get(), new AppLaunchHelper(), new JsIOHelper());
    }

    protected PushNotificationProps createProps(Bundle bundle) {
        return new PushNotificationProps(bundle);
    }

    @Override
    public void onReceived() {
        postNotification(null);
        mJsIOHelper.sendEventToJS("notificationReceived", mNotificationProps.asBundle(), runningReactContext());
    }

    @Override
    public void onOpened() {
        digestNotification();
    }

    /** Posts the title and body; a tap goes to ProxyService. Returns the id posted under. */
    public int postNotification(Integer notificationId) {
        int id = notificationId != null ? notificationId : (int) System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(mContext, ProxyService.class);
        intent.putExtra(AppLaunchHelper.PUSH_NOTIFICATION_EXTRA_NAME, mNotificationProps.asBundle());
        PendingIntent contentIntent = PendingIntent.getService(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManagerCompat.from(mContext).notify(id, new NotificationCompat.Builder(mContext, DEFAULT_CHANNEL_ID)
                .setContentTitle(mNotificationProps.getTitle())
                .setContentText(mNotificationProps.getBody())
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
        return id;
    }

    protected void digestNotification() {
        if (!mAppLifecycleFacade.f()) {
            mAppLaunchHelper.launchAppFromNotification(mContext, mNotificationProps.asBundle());
            return;
        }
        mJsIOHelper.sendEventToJS("notificationOpened", mNotificationProps.asBundle(), runningReactContext());
    }

    private ReactContext runningReactContext() {
        Context app = mContext.getApplicationContext();
        if (!(app instanceof ReactApplication)) {
            return null;
        }
        try {
            ReactHost host = ((ReactApplication) app).getReactHost();
            return host == null ? null : host.getCurrentReactContext();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
