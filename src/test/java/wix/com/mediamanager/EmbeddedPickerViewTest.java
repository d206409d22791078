/*
 * Drives the EmbeddedMediaPicker view manager under Robolectric. show creates a MediaPickerView
 * with the given props on a ComponentActivity and idles the main looper, after which
 * EmbeddedPhotoPickerState.Companion.getShown() exposes the platform picker state it configured.
 * The test acts as the user through that state's userSelects and reads what the view sent to JS
 * from host.jsCalls, which events drains on every read. FakeMediaStore, reset and registered for
 * the media authority in setUp, serves the two video items whose bytes the view copies.
 */
package wix.com.mediamanager;

import com.alrolio.NativeMapShadows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo;
import androidx.activity.ComponentActivity;
import androidx.photopicker.compose.EmbeddedPhotoPickerState;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import java.io.File;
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
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerView;
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerViewManager;

/** EmbeddedMediaPicker: props reach the platform picker, selections come back as events. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedPickerViewTest {
    /**
     * The React tag given to the created view. Every event is checked to carry it.
     */
    private static final int TAG = 41;
    private ReactHost host;
    private ComponentActivity activity;
    private MediaPickerViewManager manager;
    private FakeMediaStore.Item first;
    private FakeMediaStore.Item second;

    @Before
    public void setUp() {
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The items hold 3 and 2 bytes, which is what the private copies are later measured
        // against.
        first = FakeMediaStore.add(new FakeMediaStore.Item(1, "b", "B", "a.mp4", "video/mp4", 0, 0, 0, new byte[]{1, 2, 3}));
        second = FakeMediaStore.add(new FakeMediaStore.Item(2, "b", "B", "b.mp4", "video/mp4", 0, 0, 0, new byte[]{4, 5}));
        host = new ReactHost(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // The manager is looked up by its JS name, EmbeddedMediaPicker.
        manager = host.viewManager("EmbeddedMediaPicker");
    }

    /**
     * Props are passed as alternating keys and values, the form JavaOnlyMap.of takes. The view is
     * set as the activity's content so that it is attached before the looper runs.
     */
    private MediaPickerView show(Object... props) {
        MediaPickerView view = manager.createView(TAG, new ThemedReactContext(host.context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, new JSResponderHandler());
        activity.setContentView(view);
        idle();
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The onItemsSelected events JS received, as {uri, isSelected} of single mode. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> events() {
        List<Map<String, Object>> events = new ArrayList<>();
        // Each recorded call must be receiveEvent with this view's tag, the topItemsSelected name
        // and a payload map at index 3. Any other call fails the test.
        for (Object[] call : host.jsCalls) {
            assertEquals("receiveEvent", call[0]);
            assertEquals(TAG, call[1]);
            assertEquals("topItemsSelected", call[2]);
            events.add(NativeMapShadows.map(call[3]));
        }
        host.jsCalls.clear();
        return events;
    }

    @Test
    public void propsConfigureThePlatformPicker() {
        show("multiSelectLimit", 3, "tintColor", (double) 0xFFFF0000, "mediaType", "Videos");
        EmbeddedPhotoPickerFeatureInfo info = EmbeddedPhotoPickerState.Companion.getShown().getFeatureInfo();
        assertEquals(3, info.getMaxSelectionLimit());
        assertEquals(Color.pack(0xFFFF0000), info.getAccentColor());
        assertEquals(Arrays.asList("video/*"), info.getMimeTypes());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectionsArePrivateCopiesAndCommandsDeselectThem() {
        MediaPickerView view = show("selectionMode", "single", "storeInPrivateStorage", true, "autoCleanupOnUnmount", true);
        EmbeddedPhotoPickerState picker = EmbeddedPhotoPickerState.Companion.getShown();
        // Both items arrive in one selection callback, and one event follows for each of them.
        picker.userSelects(Arrays.asList(first.uri(), second.uri()));

        List<Map<String, Object>> selected = events();
        assertEquals(2, selected.size());
        // With storeInPrivateStorage, each event's uri is a file copy under filesDir/media rather
        // than the content URI. The first copy holds the first item's 3 bytes.
        File copyOfFirst = new File(Uri.parse((String) selected.get(0).get("uri")).getPath());
        File copyOfSecond = new File(Uri.parse((String) selected.get(1).get("uri")).getPath());
        assertEquals(new File(activity.getFilesDir(), "media"), copyOfFirst.getParentFile());
        assertEquals(3, copyOfFirst.length());
        assertEquals(true, selected.get(0).get("isSelected"));
        // The nested item map carries the same copy uri as the event itself.
        assertEquals(selected.get(0).get("uri"), ((Map<String, Object>) selected.get(0).get("item")).get("uri"));

        // deselectByUris is given the copy's uri, not the content URI. The picker is then left
        // holding only the second original URI.
        manager.receiveCommand(view, "deselectByUris", JavaOnlyArray.of(selected.get(0).get("uri")));
        idle();
        List<Map<String, Object>> deselected = events();
        assertEquals(1, deselected.size());
        assertEquals(false, deselected.get(0).get("isSelected"));
        assertEquals(Arrays.asList(second.uri()), picker.getSelectedUris());

        // clearSelection takes no arguments and deselects what remains, which sends an event for
        // the second copy and leaves the picker with no selection.
        manager.receiveCommand(view, "clearSelection", null);
        idle();
        assertEquals(selected.get(1).get("uri"), events().get(0).get("uri"));
        assertTrue(picker.getSelectedUris().isEmpty());

        // Unmounting removes the copies it made.
        activity.setContentView(new View(activity));
        // Replacing the content view detaches the picker. With autoCleanupOnUnmount set, both
        // copies are gone once the looper has run.
        idle();
        assertFalse(copyOfFirst.exists());
        assertFalse(copyOfSecond.exists());
    }
}
