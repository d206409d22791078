/*
 * Runs MediaPickerModule against the Robolectric content resolver and FakeMediaStore. The first
 * test takes persistable read grants, then lists them, releases one and releases the rest. The
 * second copies one readable URI and one unknown URI into private storage, then checks that only a
 * file inside the media copy directory can be deleted.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.facebook.react.bridge.JavaOnlyArray;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerModule;

/** MediaPickerModule: persisted uri grants and copies in the app's private storage. */
@RunWith(RobolectricTestRunner.class)
public class PrivateStorageTest {
    private Context app;
    private MediaPickerModule picker;
    private FakeMediaStore.Item photo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        photo = FakeMediaStore.add(new FakeMediaStore.Item(5, "b1", "Camera", "p.png", "image/png", 0, 0, 0, TestImages.png(4, 4)));
        picker = new ReactHost(app).module("MediaPickerModule");
    }

    @Test
    public void persistedGrantsAreListedAndReleased() {
        ContentResolver resolver = app.getContentResolver();
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        // Both grants are taken in this order, and the listing is expected in the same order.
        resolver.takePersistableUriPermission(first, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        resolver.takePersistableUriPermission(second, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ReactHost.Result listed = new ReactHost.Result();
        picker.getPersistedUriPermissions(listed.promise());
        assertEquals(Arrays.asList(first.toString(), second.toString()), listed.list());

        ReactHost.Result released = new ReactHost.Result();
        picker.releaseUriPermission(first.toString(), released.promise());
        assertEquals(true, released.value);
        assertEquals(1, resolver.getPersistedUriPermissions().size());

        ReactHost.Result all = new ReactHost.Result();
        picker.releaseAllUriPermissions(all.promise());
        // Releasing all grants resolves with the number released, 1 after the earlier single
        // release; the message shows the rejection if there was one.
        assertEquals(String.valueOf(all.error), 1, all.value);
        assertTrue(resolver.getPersistedUriPermissions().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void copiesLandInFilesMediaAndOnlyThoseCanBeDeleted() throws Exception {
        ReactHost.Result copied = new ReactHost.Result();
        // Id 404 is not in the store, so opening it fails; the call still resolves, counting one
        // success and one failure.
        picker.copyUrisToPrivateStorage(JavaOnlyArray.of(photo.uri().toString(), "content://media/external/images/media/404"),
                copied.promise());
        Map<String, Object> result = copied.map();
        assertEquals(1, result.get("success"));
        assertEquals(1, result.get("failed"));
        Uri copy = Uri.parse((String) ((List<Object>) result.get("uris")).get(0));
        File file = new File(copy.getPath());
        // The copy sits directly in the media folder under the app's files directory and keeps a
        // .png name.
        assertEquals(new File(app.getFilesDir(), "media"), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        assertArrayEquals(photo.bytes, Files.readAllBytes(file.toPath()));

        File outside = new File(app.getFilesDir(), "keep.png");
        Files.write(outside.toPath(), photo.bytes);
        ReactHost.Result refused = new ReactHost.Result();
        // This path names media/.. and so points at filesDir/keep.png, outside the media folder;
        // the call resolves false and the file stays.
        picker.deletePrivateFile(Uri.fromFile(new File(app.getFilesDir(), "media/../keep.png")).toString(), refused.promise());
        assertEquals(false, refused.value);
        assertTrue(outside.exists());

        ReactHost.Result deleted = new ReactHost.Result();
        picker.deletePrivateFile(copy.toString(), deleted.promise());
        // A file inside the media folder is deleted, and the call resolves true.
        assertEquals(true, deleted.value);
        assertFalse(file.exists());
    }
}
