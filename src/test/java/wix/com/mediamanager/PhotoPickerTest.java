/*
 * Runs RNMediaPicker against a resumed FragmentActivity. Each pick starts an activity for result,
 * and the test answers it with content URIs that FakeMediaStore serves, through the activity
 * shadow or straight through the React context. It checks the intent action, type and maximum
 * count chosen for each set of media types, and the metadata the picked items resolve with.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import wix.com.mediamanager.newupload.RNMediaPickerModule;

/** RNMediaPicker: the system photo picker for images and videos, the document picker otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private ReactHost host;
    private RNMediaPickerModule picker;
    private FragmentActivity activity;
    private FakeMediaStore.Item photo;
    private FakeMediaStore.Item other;

    @Before
    public void setUp() {
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The store's width and height for this item are 0, so the 12 and 34 asserted later do not
        // come from those columns.
        photo = FakeMediaStore.add(new FakeMediaStore.Item(9, "b1", "Camera", "cat.png", "image/png", 0, 0, 0, TestImages.png(12, 34)));
        // Its MIME type in the store is image/gif; the multiple-pick test expects this item's type
        // to be "animation".
        other = FakeMediaStore.add(new FakeMediaStore.Item(10, "b1", "Camera", "dog.gif", "image/gif", 0, 0, 0, TestImages.png(5, 5)));
        host = new ReactHost(RuntimeEnvironment.getApplication());
        picker = host.module("RNMediaPicker");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The module needs a current activity to start the picker from, so the host is resumed
        // before any pick.
        host.resume(activity);
    }

    @Test
    public void aPickedPhotoResolvesWithItsMetadata() {
        ReactHost.Result result = new ReactHost.Result();
        picker.pickMedia(JavaOnlyArray.of("Images"), result.promise());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());

        // A single pick is answered with the URI as the result Intent's data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo.uri()));
        Map<String, Object> item = result.map();
        assertEquals(photo.uri().toString(), item.get("uri"));
        assertEquals("9", item.get("id"));
        assertEquals("cat.png", item.get("name"));
        // The size comes back as a double, here the byte length of the generated PNG.
        assertEquals((double) photo.bytes.length, item.get("size"));
        assertEquals("b1", item.get("albumId"));
        assertEquals("image/png", item.get("mimeType"));
        assertEquals("image", item.get("type"));
        assertEquals("picture", item.get("mediaType"));
        assertEquals(12, item.get("width"));
        assertEquals(34, item.get("height"));
        assertEquals(photo.uri().toString(), item.get("thumbnailUri"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void severalItemsComeBackAsAListAndDocumentsGoToTheDocumentPicker() {
        ReactHost.Result several = new ReactHost.Result();
        // Type names are also accepted in lower case, and the limit of 3 travels as the picker's
        // maximum-items extra.
        picker.pickMultipleMedia(JavaOnlyArray.of("images", "videos"), 3, several.promise());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        Intent picked = new Intent();
        // Several selections come back as ClipData with one entry per URI; the results list keeps
        // that order.
        ClipData clip = ClipData.newRawUri("", photo.uri());
        clip.addItem(new ClipData.Item(other.uri()));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked);
        List<Object> items = several.list();
        assertEquals(2, items.size());
        assertEquals("animation", ((Map<String, Object>) items.get(1)).get("type"));

        // A later pick with another limit asks the system picker for that limit.
        picker.pickMultipleMedia(JavaOnlyArray.of("images"), 5, new ReactHost.Result().promise());
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));

        ReactHost.Result document = new ReactHost.Result();
        // Adding "documents" to the requested types switches the pick to the document opener.
        picker.pickMedia(JavaOnlyArray.of("images", "documents"), document.promise());
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        // The result goes straight to the React context with the request code that was started,
        // rather than through the activity shadow.
        host.context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, new Intent().setData(photo.uri()));
        assertEquals("cat.png", document.map().get("name"));
    }
}
