/*
 * Test helper for the shared storage tests, playing both the React Native host and the sibling
 * app. module() takes the storage module from its package as the host would. installSibling()
 * installs the sibling package under SIBLING_UID along with a recording ContentProvider; tests
 * that need the sibling must call it first, because it also resets that provider's static record.
 * siblingCalls() reaches this app's provider through its binder interface with the calling uid set
 * to the sibling's. resolved() and rejected() run a module method against a PromiseImpl and unpack
 * the outcome through NativeMapShadows.
 */
package com.garlanex;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import com.alrolio.NativeMapShadows;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.garlanex.ipc.SharedStorageProvider;
import com.garlanex.storage.SharedStorage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * Plays the React Native host and the sibling app (storage id "sibling", package
 * com.alrolio.sibling) named in assets/sharedstorage.json.
 */
final class SharedStorageHost {
    static final String OWN_APP = "com.alrolio";
    static final String SIBLING = "sibling";
    static final String SIBLING_APP = "com.alrolio.sibling";
    /**
     * The same uid is given to the installed package and used as the binder caller, so the call
     * maps back to SIBLING_APP.
     */
    static final int SIBLING_UID = 10_123;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedStorage storage() {
        return new SharedStorage(app());
    }

    /** The module as the host gets it from the package that EngineRN registers. */
    static SharedStorageModule module() {
        // The cast assumes the storage module is the first one the package creates.
        return (SharedStorageModule) new SharedStoragePackage()
                .createNativeModules(new BridgeReactContext(app())).get(0);
    }

    /** Installs the sibling app with its provider, which records the calls it gets. */
    static void installSibling() {
        // The provider's record is static, so it is cleared here so that calls from earlier tests
        // do not carry over.
        SiblingProvider.calls.clear();
        SiblingProvider.configAndData = null;
        PackageInfo info = new PackageInfo();
        info.packageName = SIBLING_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SIBLING_APP;
        info.applicationInfo.uid = SIBLING_UID;
        shadowOf(app().getPackageManager()).installPackage(info);
        ProviderInfo provider = new ProviderInfo();
        // The authority is derived from the package name with the same helper the storage code
        // uses to find a sibling's provider.
        provider.authority = SharedStorageProvider.Companion.getAuthority(SIBLING_APP);
        provider.packageName = SIBLING_APP;
        // Creating the provider with this ProviderInfo registers it under that authority in
        // Robolectric.
        Robolectric.buildContentProvider(SiblingProvider.class).create(provider);
    }

    /**
     * The sibling calling this app's provider, as RelatedAppsClient does: through the provider's
     * binder, from the sibling's uid and package.
     */
    static Bundle siblingCalls(String method, String... extras) {
        Bundle bundle = new Bundle();
        // extras come as key, value pairs: ("key", "a", "value", "b") gives key=a and value=b. An
        // odd count throws at the last key.
        for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
        Uri uri = SharedStorageProvider.Companion.getContentUri(OWN_APP);
        ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(uri);
        // The calling uid holds only for this call; finally resets it whether the call returns or
        // throws.
        ShadowBinder.setCallingUid(SIBLING_UID);
        try {
            // Calling through IContentProvider with an AttributionSource hands the provider the
            // sibling's uid and package, as a call from another process would. The arg is the
            // sibling's storage id.
            return client.getLocalContentProvider().getIContentProvider().call(
                    new AttributionSource.Builder(SIBLING_UID).setPackageName(SIBLING_APP).build(),
                    uri.getAuthority(), method, SIBLING, bundle);
        } catch (RemoteException e) {
            // The checked RemoteException is turned into a test failure.
            throw new AssertionError(e);
        } finally {
            ShadowBinder.reset();
            client.close();
        }
    }

    /** Calls a module method the way the bridge does and returns what it resolved. */
    static Object resolved(Consumer<Promise> method) {
        // Slot 0 receives the resolved value and slot 1 the rejection.
        Object[] result = new Object[2];
        method.accept(new PromiseImpl(args -> result[0] = args[0], args -> result[1] = args[0]));
        // The test fails, showing the rejection message, if the method rejected.
        assertNull("rejected: " + rejection(result[1]), result[1]);
        return result[0];
    }

    /** The message a module method rejected with. */
    static String rejected(Consumer<Promise> method) {
        Object[] error = new Object[1];
        // A resolve here fails the test, naming the value it resolved with.
        method.accept(new PromiseImpl(args -> { throw new AssertionError("resolved " + args[0]); },
                args -> error[0] = args[0]));
        return rejection(error[0]);
    }

    private static String rejection(Object error) {
        // Reads the "message" entry from the rejection map; gives null when there was no
        // rejection.
        return error == null ? null : (String) NativeMapShadows.map(error).get("message");
    }

    /** What a module put into a WritableNativeArray: strings, and maps as plain maps. */
    static List<Object> items(Object array) {
        return NativeMapShadows.list(array);
    }

    public static class SiblingProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the tests read the record
         * through the class.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();
        static Bundle configAndData;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Each call is recorded as "method from arg key=value data", for example "set from
            // sibling k=v null". With null extras, only "method from arg" is recorded.
            calls.add(method + " from " + arg + (extras == null ? "" : " " + extras.getString("key")
                    + "=" + extras.getString("value") + " " + extras.getString("data")));
            // Only configAndData returns a bundle, and that bundle is whatever the test stored;
            // after installSibling it is null.
            return "configAndData".equals(method) ? configAndData : null;
        }

        /**
         * Returning true reports the provider as created; the remaining operations are stubs that
         * return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
