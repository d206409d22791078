/*
 * Robolectric tests drive SharedStorageModule through its promise methods as the React Native host
 * would, with a sibling app installed by the SharedStorageHost helpers. Each test marks the shared
 * storage initialized before building the module, except the first-run test, which builds it
 * unmarked and waits for the import from the sibling. The storage field lets a test seed and read
 * both apps' copies directly, and SiblingProvider.calls is a static log of every call the fake
 * sibling provider receives. The tests check how hard, soft and blocked keys spread, how getAll
 * filters storage ids, how missed events stay pending for JS, and that a related app that refuses
 * a call does not stop the rest.
 */
package com.garlanex;

import static com.garlanex.SharedStorageHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.alrolio.NativeMapShadows;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaScriptModule;
import com.garlanex.ipc.SharedStorageProvider;
import com.garlanex.storage.SharedStorage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The SharedStorage module as the React Native host calls it, with the sibling app installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeMapShadows.ShadowWritableNativeMap.class, NativeMapShadows.ShadowWritableNativeArray.class})
public class SharedStorageModuleTest {
    // Shared store behind the module; tests write values under a storage id ("alrolio" for this
    // app, SIBLING for the other) and set the initialized flag through it.
    private final SharedStorage storage = storage();

    @Before
    public void installSiblingApp() {
        // Later assertions rely on this: getInstalledApps returns only SIBLING, and calls reach
        // the sibling's provider.
        installSibling();
    }

    // The mark must come before module(): on unmarked storage the module starts the first-run
    // import and isReady stays false until it ends, as firstRunImportsFromTheInstalledSibling
    // shows.
    private SharedStorageModule startedModule() {
        storage.markInitialized();
        return module();
    }

    @Test
    public void setGetRemoveFollowTheRules() {
        SharedStorageModule module = startedModule();
        // Seeds the sibling's copy so the soft rule for theme has a value to keep.
        storage.putValue(SIBLING, "theme", "light");

        resolved(p -> module.set("session", "tok", p));     // hard equivalence
        resolved(p -> module.set("theme", "dark", p));      // soft: the sibling keeps its value
        resolved(p -> module.set("lang", "en", p));         // soft: fills the sibling's empty one
        resolved(p -> module.set("device_only", "x", p));   // blocked

        // A null storage id reads this app's own copy and SIBLING reads the sibling's; session is
        // "tok" in both because the hard rule wrote both.
        assertEquals("tok", resolved(p -> module.get("session", null, p)));
        assertEquals("tok", resolved(p -> module.get("session", SIBLING, p)));
        assertEquals("dark", resolved(p -> module.get("theme", null, p)));
        assertEquals("light", resolved(p -> module.get("theme", SIBLING, p)));
        assertEquals("en", resolved(p -> module.get("lang", SIBLING, p)));
        assertEquals("x", resolved(p -> module.get("device_only", null, p)));
        // The blocked key exists only in this app's copy.
        assertNull(resolved(p -> module.get("device_only", SIBLING, p)));
        // The fake provider's log shows the set forwarded under this app's storage id.
        assertTrue(SiblingProvider.calls.contains("set from alrolio session=tok null"));

        // Removing a hard key clears the sibling's copy too, while removing a soft key clears only
        // this app's, so the sibling still reads "light".
        resolved(p -> module.remove("session", p));
        resolved(p -> module.remove("theme", p));
        assertNull(resolved(p -> module.get("session", SIBLING, p)));
        assertNull(resolved(p -> module.get("theme", null, p)));
        assertEquals("light", resolved(p -> module.get("theme", SIBLING, p)));
        assertTrue(SiblingProvider.calls.contains("remove from alrolio theme=null null"));
    }

    @Test
    public void getAllListsThisAppAndInstalledSiblings() {
        SharedStorageModule module = startedModule();
        storage.putValue("alrolio", "theme", "dark");
        storage.putValue(SIBLING, "theme", "light");
        // "gone" names no installed app, so getAll leaves its row out.
        storage.putValue("gone", "theme", "blue");

        // With false, both this app's row and the installed sibling's appear; with true, this
        // app's own row is dropped, leaving only sibling=light.
        assertEquals(new HashSet<>(Arrays.asList("alrolio=dark", "sibling=light")),
                rows(resolved(p -> module.getAll("theme", false, p))));
        assertEquals(new HashSet<>(Arrays.asList("sibling=light")),
                rows(resolved(p -> module.getAll("theme", true, p))));
    }

    // Turns the returned array into "storageId=value" strings in a set, so the assertions ignore
    // row order.
    private static HashSet<String> rows(Object array) {
        HashSet<String> rows = new HashSet<>();
        for (Object row : items(array)) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) row;
            rows.add(map.get("storageId") + "=" + map.get("value"));
        }
        return rows;
    }

    @Test
    public void reportsStateAndEmitsWhatJsMissed() {
        SharedStorageModule module = startedModule();
        // Right after a marked start the module reports enabled and ready.
        assertEquals(true, resolved(module::isEnabled));
        assertEquals(true, resolved(module::isReady));
        assertEquals(List.of(SIBLING), items(resolved(module::getInstalledApps)));

        // No React instance runs, so the change the sibling pushes stays pending for JS to fetch.
        siblingCalls("set", "key", "session", "value", "tok");
        // The first fetch returns true and hands the value over; the second returns false, so a
        // pending emit is consumed once.
        assertEquals(true, resolved(p -> module.callPendingEmit("session", p)));
        assertEquals("tok", resolved(p -> module.get("session", null, p)));
        assertEquals(false, resolved(p -> module.callPendingEmit("session", p)));
    }

    @Test
    public void jsHearsTheStartAndASiblingsSetThroughTheAppsReactHost() throws Exception {
        // Collects the arguments of every JS module call: index 0 is the event name, index 1 its
        // payload map.
        List<Object[]> js = new ArrayList<>();
        BridgeReactContext context = new BridgeReactContext(app()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                // A dynamic proxy for whichever JS module interface is asked for; each method call
                // is recorded and returns null.
                return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        (proxy, method, args) -> js.add(args)));
            }
        };
        // The app's React host holds its context, as once its instance has started.
        Object host = ((ReactApplication) app()).getReactHost();
        // Reflection into the React host's private fields puts this context where a started
        // instance would keep it; it depends on those field names as they stand.
        Field refField = host.getClass().getDeclaredField("mBridgelessReactContextRef");
        refField.setAccessible(true);
        Object ref = refField.get(host);
        Field value = ref.getClass().getDeclaredField("mValue");
        value.setAccessible(true);
        value.set(ref, context);

        // Built after the context is in place, so the ready event is the first entry in js.
        SharedStorageModule module = startedModule();
        siblingCalls("set", "key", "session", "value", "tok");

        assertEquals("SharedStorage_onReady", js.get(0)[0]);
        assertEquals("SharedStorage_onSet", js.get(1)[0]);
        assertEquals(Map.of("key", "session", "value", "tok"), NativeMapShadows.map(js.get(1)[1]));
        // The set was delivered to JS as an event, so nothing is left pending.
        assertEquals(false, resolved(p -> module.callPendingEmit("session", p)));
    }

    @Test
    public void forceUpdateOverwritesTheSiblingsCopy() {
        SharedStorageModule module = startedModule();
        storage.putValue("alrolio", "theme", "dark");
        storage.putValue(SIBLING, "theme", "light");

        // Pushes this app's "dark" to the sibling even though theme follows the soft rule, which
        // would keep the sibling's "light".
        resolved(p -> module.forceUpdateRelatedApps("theme", p));

        assertEquals("dark", resolved(p -> module.get("theme", SIBLING, p)));
        assertTrue(SiblingProvider.calls.contains("force_update_related_apps from alrolio theme=dark null"));
    }

    @Test
    public void aRelatedAppThatRefusesLeavesTheNextOneItsChange() throws Exception {
        // Version 2 config in which the entry at index 1 (the sibling) is replaced by an app with
        // storage id "gone" and the sibling appended after it: [a, sibling] becomes [a, gone,
        // sibling], so the refusing app is called first.
        JSONObject config = new JSONObject(asset("sharedstorage.json")).put("version", 2);
        JSONArray appIds = config.getJSONArray("app_ids");
        JSONObject sibling = appIds.getJSONObject(1);
        appIds.put(1, new JSONObject().put("shared_storage_id", "gone").put("application_id", "com.alrolio.gone")).put(sibling);
        storage.setConfig(config.toString());
        PackageInfo gone = new PackageInfo();
        gone.packageName = "com.alrolio.gone";
        gone.applicationInfo = new ApplicationInfo();
        gone.applicationInfo.packageName = gone.packageName;
        // Installing the package makes "gone" count as an installed related app.
        shadowOf(app().getPackageManager()).installPackage(gone);
        // Its provider refuses the call, as one that does not list this app yet does.
        ShadowContentResolver.registerProviderInternal(SharedStorageProvider.Companion.getAuthority(gone.packageName),
                new SiblingProvider() {
                    @Override public Bundle call(String method, String arg, Bundle extras) {
                        // Every call to this provider fails the way a provider does for a caller
                        // it does not permit.
                        throw new SecurityException("Caller not permitted");
                    }
                });

        SharedStorageModule module = startedModule();
        resolved(p -> module.set("lang", "en", p));

        // The sibling still got the set, so the SecurityException from the app before it did not
        // end the loop.
        assertTrue(SiblingProvider.calls.contains("set from alrolio lang=en null"));
    }

    @Test
    public void firstRunImportsFromTheInstalledSibling() throws Exception {
        JSONObject config = new JSONObject(asset("sharedstorage.json")).put("version", 2);
        // The reply the fake sibling gives when asked for its config and data; keys carry the
        // owning storage id after "@".
        SiblingProvider.configAndData = new Bundle();
        SiblingProvider.configAndData.putString("config", config.toString());
        SiblingProvider.configAndData.putString("data",
                "[{\"key\":\"session@sibling\",\"value\":\"tok\"},{\"key\":\"device_only@sibling\",\"value\":\"x\"}]");

        // Storage is not marked, so building the module starts the first-run import from the
        // sibling.
        SharedStorageModule module = module();
        // The import finishes asynchronously; polls for up to 500 × 10 ms, about five seconds.
        for (int i = 0; i < 500 && !(Boolean) resolved(module::isReady); i++) Thread.sleep(10);

        assertEquals(true, resolved(module::isReady));
        // The hard key session was imported into this app's copy; the blocked device_only was not.
        assertEquals("tok", resolved(p -> module.get("session", null, p)));
        assertNull(resolved(p -> module.get("device_only", null, p)));
        // The sibling's version 2 config replaced this app's.
        assertEquals(2, new JSONObject(storage.getConfig()).getInt("version"));
        // The last call to the sibling introduces this app with its data, which now holds only the
        // imported session under this app's id.
        assertEquals("introduceMyself from alrolio null=null [{\"key\":\"session@alrolio\",\"value\":\"tok\"}]",
                SiblingProvider.calls.get(SiblingProvider.calls.size() - 1));
    }

    private static String asset(String name) throws Exception {
        // try-with-resources closes the asset stream; its bytes are read as UTF-8.
        try (InputStream in = app().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
