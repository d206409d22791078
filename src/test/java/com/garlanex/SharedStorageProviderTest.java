/*
 * Robolectric tests call this app's SharedStorageProvider as the sibling would, through
 * siblingCalls, which sends a method with key/value extras and returns the Bundle reply or null.
 * Every test but the last marks storage initialized first; the last shows that calls made before
 * that are ignored and answered with null. The tests check how incoming set, remove and forced
 * updates apply the key rules to this app's copy, how the apps exchange config and data, and that
 * a config update reaches a module already running.
 */
package com.garlanex;

import static com.garlanex.SharedStorageHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import com.alrolio.NativeMapShadows;
import com.garlanex.storage.SharedStorage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sibling app calling this app's SharedStorageProvider (declared in the manifest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeMapShadows.ShadowWritableNativeMap.class, NativeMapShadows.ShadowWritableNativeArray.class})
public class SharedStorageProviderTest {
    // Read directly to see what the provider wrote under each storage id.
    private final SharedStorage storage = storage();

    @Before
    public void installSiblingApp() {
        installSibling();
    }

    @Test
    public void siblingSetsAndRemovesKeys() {
        // Without this mark the provider ignores calls, as callsBeforeInitialisationAreIgnored
        // shows.
        storage.markInitialized();
        storage.putValue("alrolio", "theme", "dark");

        // session (hard) lands in both copies; theme (soft) lands only in the sibling's because
        // this app already has "dark"; device_only (blocked) stays out of this app's copy.
        siblingCalls("set", "key", "session", "value", "tok");
        siblingCalls("set", "key", "theme", "value", "light");
        siblingCalls("set", "key", "device_only", "value", "x");

        assertEquals("tok", storage.getStoredValue("alrolio", "session"));
        assertEquals("tok", storage.getStoredValue(SIBLING, "session"));
        assertEquals("dark", storage.getStoredValue("alrolio", "theme"));
        assertEquals("light", storage.getStoredValue(SIBLING, "theme"));
        assertNull(storage.getStoredValue("alrolio", "device_only"));

        // Removing the hard key clears this app's copy; removing the soft key leaves its "dark".
        siblingCalls("remove", "key", "session");
        siblingCalls("remove", "key", "theme");
        assertNull(storage.getStoredValue("alrolio", "session"));
        assertEquals("dark", storage.getStoredValue("alrolio", "theme"));
    }

    @Test
    public void siblingForcesItsValueOverASoftRule() {
        storage.markInitialized();
        storage.putValue("alrolio", "theme", "dark");

        // A forced update overrides the soft rule that kept "dark" in the previous test.
        siblingCalls("force_update_related_apps", "key", "theme", "value", "light");

        assertEquals("light", storage.getStoredValue("alrolio", "theme"));
    }

    @Test
    public void siblingsExchangeConfigAndData() throws Exception {
        storage.markInitialized();
        storage.putValue("alrolio", "session", "tok");

        // The reply carries config version 1 and this app's data as a JSON array of
        // "key@storageId" entries.
        Bundle mine = siblingCalls("configAndData");
        JSONObject config = new JSONObject(mine.getString("config"));
        assertEquals(1, config.getInt("version"));
        assertEquals("[{\"key\":\"session@alrolio\",\"value\":\"tok\"}]", mine.getString("data"));

        // Introduces the sibling with a version 2 config and one entry of its own; this app adopts
        // the config and files the entry under SIBLING.
        siblingCalls("introduceMyself", "config", config.put("version", 2).toString(),
                "data", new JSONArray().put(new JSONObject().put("key", "theme@sibling").put("value", "light")).toString());

        assertEquals(2, new JSONObject(storage.getConfig()).getInt("version"));
        assertEquals("light", storage.getStoredValue(SIBLING, "theme"));
    }

    @Test
    public void siblingsConfigUpdateReachesTheRunningModule() throws Exception {
        storage.markInitialized();
        // The module exists before the update, so the test shows a running module picking up the
        // new config.
        SharedStorageModule module = module();
        JSONObject config = new JSONObject(siblingCalls("configAndData").getString("config"));

        // is_enabled false with a higher version turns the library off; set then rejects with the
        // disabled message.
        siblingCalls("updateConfig", "config", config.put("version", 2).put("is_enabled", false).toString());

        assertEquals(false, resolved(module::isEnabled));
        assertEquals("Shared storage library is disabled", rejected(p -> module.set("theme", "dark", p)));
    }

    @Test
    public void callsBeforeInitialisationAreIgnored() {
        // Before initialization both a write and a read answer null and nothing is stored.
        assertNull(siblingCalls("set", "key", "session", "value", "tok"));
        assertNull(siblingCalls("configAndData"));
        assertNull(storage.getStoredValue("alrolio", "session"));
    }
}
