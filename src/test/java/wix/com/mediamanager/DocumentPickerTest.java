/*
 * Exercises the V2 module's selectFiles through a real Activity under Robolectric, with
 * FakeMediaStore serving the picked content URIs. setUp resets the fake store, registers it as the
 * provider for the media authority, builds the host and resumes it with the activity. select
 * starts a pick and returns the intent the activity recorded. Each test then feeds a result back
 * through host.context.onActivityResult, which settles the promise held by a ReactHost.Result.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;

/** RNMediaManagerV2.selectFiles: the system document picker, its filters and the kept grants. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPickerTest {
    private ReactHost host;
    private RNMediaManagerV2Module media;
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric's MimeTypeMap has no mappings by default, so png is mapped to image/png for
        // lookups by extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // The fake store is reset before it is registered, so items added by earlier tests do not
        // carry over.
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        host = new ReactHost(RuntimeEnvironment.getApplication());
        media = host.module("RNMediaManagerV2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is started from this resumed activity, which is where select reads the
        // started intent back from.
        host.resume(activity);
    }

    /**
     * Adds mediaTypeFilters only when filters are given, so a call with none leaves the key absent
     * rather than empty. Returns the next intent the activity started for a result, or null if
     * none was started.
     */
    private ShadowActivity.IntentForResult select(ReactHost.Result result, boolean multiple, String... filters) {
        JavaOnlyMap options = JavaOnlyMap.of("allowMultipleSelection", multiple);
        if (filters.length > 0) options.putArray("mediaTypeFilters", JavaOnlyArray.from(Arrays.asList((Object[]) filters)));
        media.selectFiles(options, result.promise());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectedFilesComeBackWithTheirDetailsAndKeepTheirGrants() {
        // The items hold real PNG bytes, 40x30 and 8x16, so the dimensions the module reports come
        // from the image content.
        FakeMediaStore.Item first = FakeMediaStore.add(new FakeMediaStore.Item(7, "b1", "Camera", "a.png", "image/png", 0, 0, 0, TestImages.png(40, 30)));
        FakeMediaStore.Item second = FakeMediaStore.add(new FakeMediaStore.Item(8, "b1", "Camera", "b.png", "image/png", 0, 0, 0, TestImages.png(8, 16)));
        ReactHost.Result result = new ReactHost.Result();
        ShadowActivity.IntentForResult started = select(result, true, "images");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        // The picked URIs come back as ClipData, as a multi-select pick returns them. The
        // persistable flag is what Android requires before a persistable grant can be taken on
        // them.
        ClipData clip = ClipData.newRawUri("", first.uri());
        clip.addItem(new ClipData.Item(second.uri()));
        data.setClipData(clip);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // The result is sent with the request code the module launched with, so the module's
        // handler matches it to this pick.
        host.context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, data);

        List<Object> files = result.list();
        assertEquals(2, files.size());
        Map<String, Object> a = (Map<String, Object>) files.get(0);
        assertEquals(first.uri().toString(), a.get("uri"));
        assertEquals("a.png", a.get("name"));
        // size is the byte length of the stored PNG. width and height are read from the image:
        // 40x30 for the first item and a height of 16 for the second.
        assertEquals(first.bytes.length, a.get("size"));
        assertEquals(40, a.get("width"));
        assertEquals(30, a.get("height"));
        assertEquals(16, ((Map<String, Object>) files.get(1)).get("height"));

        List<Uri> persisted = new ArrayList<>();
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            persisted.add(permission.getUri());
        }
        // The kept grants must list both URIs in the order they were picked.
        assertEquals(Arrays.asList(first.uri(), second.uri()), persisted);
    }

    @Test
    public void filtersChooseTheTypeAndOneLaunchWaitsAtATime() {
        ReactHost.Result documents = new ReactHost.Result();
        Intent intent = select(documents, false, "Documents", "music").intent;
        assertEquals("*/*", intent.getType());
        List<String> mimeTypes = Arrays.asList(intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertEquals(10, mimeTypes.size());
        assertEquals("application/pdf", mimeTypes.get(7));
        assertEquals("audio/*", mimeTypes.get(9));

        // A second launch while the picker is open is refused; the first one stays pending.
        ReactHost.Result second = new ReactHost.Result();
        select(second, false, "videos");
        assertEquals("InvalidState", second.errorCode());
        assertFalse(documents.settled);
        // A cancelled result with no data rejects the first pick, which is still pending, with
        // Cancelled.
        host.context.onActivityResult(activity, 10491, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", documents.errorCode());

        ReactHost.Result unknown = new ReactHost.Result();
        intent = select(unknown, false, "stickers").intent;
        assertEquals("*/*", intent.getType());
        assertFalse(intent.hasExtra(Intent.EXTRA_MIME_TYPES));
    }
}
