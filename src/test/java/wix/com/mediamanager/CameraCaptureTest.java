package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import com.facebook.react.bridge.JavaOnlyMap;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import wix.com.mediamanager.camera.views.WixCameraRecordButton;
import wix.com.mediamanager.camera.views.WixCapturedMediaPreviewView;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;
import wix.com.mediamanager.newupload.camera.CameraActivity;
import wix.com.mediamanager.wixmedia.views.MorphingCircleView;

/** RNMediaManagerV2.launchCamera: the in-app camera takes a photo and hands back the item. */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private final ReactHost host = new ReactHost(RuntimeEnvironment.getApplication());
    private final ReactHost.Result result = new ReactHost.Result();
    private Activity app;
    private ShadowActivity.IntentForResult started;

    /** JS launches the camera from the app's activity; the camera screen opens. */
    private CameraActivity launch(String mediaType) {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        host.resume(app);
        host.<RNMediaManagerV2Module>module("RNMediaManagerV2").launchCamera(JavaOnlyMap.of("mediaType", mediaType), result.promise());
        started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
    }

    /** Runs the main looper while the camera's worker threads finish. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera's result, handed to the module as the host does: the item JS gets. */
    private Map<String, Object> confirmed(CameraActivity camera) {
        assertTrue(camera.isFinishing());
        host.context.onActivityResult(app, started.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return result.map();
    }

    @Test
    public void aPhotoTakenAndConfirmedResolvesAsTheItem() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        CameraActivity camera = launch("Photos");
        View root = camera.getWindow().getDecorView();
        WixCameraRecordButton record = find(root, WixCameraRecordButton.class);
        record.performClick();
        // The camera device delivers the photo it took.
        camera.onPictureTaken(TestImages.jpeg(64, 48));
        // The photo is decoded on cameraview's worker thread, then shown for review.
        WixCapturedMediaPreviewView review = find(root, WixCapturedMediaPreviewView.class);
        idleUntil(() -> review.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, review.getVisibility());
        // The second tap on the record button confirms the photo.
        record.performClick();

        Map<String, Object> item = confirmed(camera);
        String path = ((String) item.get("uri")).substring("file://".length());
        assertTrue(new File(path).exists());
        assertEquals(new File(path).getName(), item.get("name"));
        assertEquals((int) new File(path).length(), item.get("size"));
        assertEquals(64, item.get("width"));
        assertEquals(48, item.get("height"));
        assertEquals(0, item.get("duration"));
    }

    @Test
    public void aRecordedClipConfirmedResolvesAsTheVideoItem() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        CameraActivity camera = launch("Videos");
        WixCameraRecordButton record = find(camera.getWindow().getDecorView(), WixCameraRecordButton.class);
        record.performClick();
        record.performClick();
        // The camera device delivers the clip it recorded, three seconds long.
        File clip = new File(camera.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(camera, Uri.fromFile(clip)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        camera.onVideoTaken(clip);
        // Its first frame is loaded for review; then the record button confirms the clip.
        idleUntil(record::hasOnClickListeners);
        record.performClick();

        Map<String, Object> item = confirmed(camera);
        assertEquals(Uri.fromFile(clip).toString(), item.get("uri"));
        assertEquals(3, item.get("duration"));
    }

    @Test
    public void twoQuickRecordTapsMorphBackToTheCircle() throws Exception {
        CameraActivity camera = launch("Videos");
        View root = camera.getWindow().getDecorView();
        WixCameraRecordButton record = find(root, WixCameraRecordButton.class);
        // Stop is tapped while the start's morph to the square still runs.
        record.performClick();
        record.performClick();
        Field morph = MorphingCircleView.class.getDeclaredField("morph");
        morph.setAccessible(true);
        MorphingCircleView mark = find(root, MorphingCircleView.class);
        // The interrupted morph does not snap to the square; the mark heads back to the circle.
        assertEquals(0f, morph.getFloat(mark), 0.01f);
        // Once it has, the stop's own follow-up runs: the mark gives way to the done icon.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0f, morph.getFloat(mark), 0f);
        assertEquals(View.GONE, mark.getVisibility());
    }
}
