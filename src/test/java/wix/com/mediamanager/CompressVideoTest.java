/*
 * Drives the V2 module's compressVideo against Robolectric's media shadows and checks the promise
 * result and the progress events sent to JS. setUp builds a ReactHost and takes the module from
 * it. source registers an audio-only extractor track and a 2000 ms duration for a content URI.
 * compress starts a job with fixed quality settings and returns a Result that collects the
 * promise. Because the transcoder runs on another thread, await polls with sleeps while draining
 * the main looper, and progress reads host.jsCalls while holding its lock to collect the events
 * for one upload id.
 */
package wix.com.mediamanager;

import com.alrolio.NativeMapShadows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import com.facebook.react.bridge.JavaOnlyMap;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;

/**
 * RNMediaManagerV2.compressVideo: the transcoder runs on its own thread and reports progress as
 * compressionProgressUpdated events. The device's media codecs are Robolectric's pass-through
 * ones, fed by an extractor holding one audio track.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {
    private Context app;
    /**
     * The host records every call the module makes into JS in jsCalls, which is where progress
     * events are read from.
     */
    private ReactHost host;
    private RNMediaManagerV2Module media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new ReactHost(app);
        // The module is looked up by its registered name, and the tests then call its bridge
        // methods directly, each with a promise taken from a ReactHost.Result.
        media = host.module("RNMediaManagerV2");
    }

    /**
     * Registers one DataSource with both the extractor shadow and the metadata shadow, so the URI
     * resolves to a single audio track of `bytes` zero bytes and to a 2000 ms duration. The id
     * keeps each test's URI distinct. The cancel test passes 64 MiB where the first test passes 64
     * KiB.
     */
    private Uri source(int id, int bytes) {
        Uri uri = Uri.parse("content://media/external/video/media/" + id);
        DataSource dataSource = DataSource.toDataSource(app, uri);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // The track duration is in microseconds (2,000,000 µs is 2 s), while the retriever
        // metadata below gives the same 2 s as 2000 milliseconds.
        audio.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(dataSource, audio, new byte[bytes]);
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return uri;
    }

    private ReactHost.Result compress(Uri uri, String uploadId) {
        ReactHost.Result result = new ReactHost.Result();
        // Quality keys as the module receives them: a resolution of 720 and bit rates of 64000 for
        // audio and 1000000 for video.
        JavaOnlyMap quality = JavaOnlyMap.of("resolution", 720, "audioBitRate", 64000, "videoBitRate", 1000000);
        // The upload id ties this job to its later progress events, to the duplicate check and to
        // compressionCancel.
        media.compressVideo(JavaOnlyMap.of("uri", uri.toString(), "name", "clip.mp4", "quality", quality), uploadId, result.promise());
        return result;
    }

    /**
     * Polls at most 1000 times, 10 ms apart (about 10 s), and idles the main looper each round so
     * that promise resolutions and events posted to it get delivered. The last assert fails the
     * test if done never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<Double> progress(String uploadId) {
        List<Double> values = new ArrayList<>();
        // Holds the list's monitor while iterating, so the list is not walked while another thread
        // that locks it is adding to it.
        synchronized (host.jsCalls) {
            for (Object[] call : host.jsCalls) {
                // Every recorded JS call must be a progress event: index 1 holds the event name
                // and index 2 the payload map.
                assertEquals("compressionProgressUpdated", call[1]);
                Map<String, Object> event = NativeMapShadows.map(call[2]);
                // Events for other upload ids are skipped, so each test sees only the values of
                // its own job.
                if (uploadId.equals(event.get("uploadId"))) values.add((Double) event.get("progress"));
            }
        }
        return values;
    }

    @Test
    public void aVideoIsTranscodedWithProgressEvents() throws Exception {
        Uri source = source(5, 64 * 1024);
        ReactHost.Result result = compress(source, "up1");
        // The same upload can't start twice while it runs.
        ReactHost.Result twice = compress(source, "up1");
        assertEquals("InvalidState", twice.errorCode());

        // After the one accepted job there is exactly one subdirectory under cache/compressed, and
        // the output keeps the input's name, clip.mp4, inside it.
        File[] outputs = new File(app.getCacheDir(), "compressed").listFiles();
        assertEquals(1, outputs.length);
        String output = new File(outputs[0], "clip.mp4").getPath();
        // The metadata shadow reads no real file, so width, height and duration are registered for
        // the output path before awaiting. The module's read of the output then finds them.
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        await(() -> result.settled);

        Map<String, Object> video = result.map();
        assertEquals("file://" + output, video.get("uri"));
        assertEquals("clip.mp4", video.get("name"));
        assertEquals(640, video.get("width"));
        assertEquals(360, video.get("height"));
        assertEquals(2.0, video.get("duration"));
        assertEquals((int) new File(output).length(), video.get("size"));
        List<Double> progress = progress("up1");
        assertFalse(progress.isEmpty());
        // Checks each pair of neighbouring values, so progress may repeat but may never go down.
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
    }

    @Test
    public void aCancelledCompressionResolvesNull() throws Exception {
        // This job has far more sample data than the first test's, so there is time to cancel it
        // after its first progress event.
        ReactHost.Result result = compress(source(6, 64 * 1024 * 1024), "up2");
        // Waiting for a first progress event makes sure the job is under way before it is
        // cancelled.
        await(() -> !progress("up2").isEmpty());

        ReactHost.Result cancel = new ReactHost.Result();
        media.compressionCancel("up2", cancel.promise());
        // The cancel promise is already resolved to true when the call returns, so no await is
        // needed for it.
        assertEquals(true, cancel.value);
        await(() -> result.settled);
        // A cancelled job resolves its promise with null instead of rejecting it.
        assertNull(result.error);
        assertNull(result.value);
    }
}
