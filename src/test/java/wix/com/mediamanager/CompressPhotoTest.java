/*
 * Each test calls RNMediaManagerV2's compressPhoto through a ReactHost and reads the map the
 * promise resolves with. A 400×200 PNG written to the cache before each test is the usual source.
 * The compress helper builds the nested quality map, and head checks the reported size against the
 * written file and returns its first four bytes for format checks. The tests cover scaling, the
 * output format and name, and which source URIs are accepted.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import com.facebook.react.bridge.JavaOnlyMap;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;

/** RNMediaManagerV2.compressPhoto: scaled down, re-encoded by the name's format. */
@RunWith(RobolectricTestRunner.class)
public class CompressPhotoTest {
    private Context app;
    private RNMediaManagerV2Module media;
    private File source;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = new ReactHost(app).module("RNMediaManagerV2");
        source = new File(app.getCacheDir(), "source.png");
        // Rewritten before every test, so the source is always 400×200.
        Files.write(source.toPath(), TestImages.png(400, 200));
    }

    private Map<String, Object> compress(String uri, String name, int resolution, double level) {
        ReactHost.Result result = new ReactHost.Result();
        // compressPhoto reads these two fields from a nested quality map.
        JavaOnlyMap quality = JavaOnlyMap.of("resolution", resolution, "compressionLevel", level);
        media.compressPhoto(JavaOnlyMap.of("uri", uri, "name", name, "quality", quality), result.promise());
        return result.map();
    }

    private static byte[] head(Map<String, Object> result) throws Exception {
        File out = new File(((String) result.get("uri")).substring("file://".length()));
        // The reported size must equal the written file's length in bytes.
        assertEquals((int) out.length(), result.get("size"));
        return Arrays.copyOf(Files.readAllBytes(out.toPath()), 4);
    }

    @Test
    public void photosAreScaledAndWrittenInTheirFormat() throws Exception {
        // With a resolution of 100, the 400×200 source becomes 100×50: the longer side is scaled
        // to 100 and the aspect ratio is kept.
        Map<String, Object> jpeg = compress("file://" + source.getPath(), "holiday.heic", 100, 0.85);
        // Formats other than png and webp become JPEG, and the name follows.
        assertEquals("holiday.jpg", jpeg.get("name"));
        assertEquals(100, jpeg.get("width"));
        assertEquals(50, jpeg.get("height"));
        assertEquals(0, jpeg.get("duration"));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xFF, head(jpeg)[0] & 0xFF);
        assertEquals(0xD8, head(jpeg)[1] & 0xFF);
        String jpegPath = ((String) jpeg.get("uri")).substring("file://".length());
        assertTrue(jpegPath.endsWith("/holiday.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header dimensions, which confirms the size of the
        // written file itself and not just the map.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpegPath, bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);

        // Smaller than the resolution: kept at its size; the extension is matched in any case.
        Map<String, Object> png = compress("file://" + source.getPath(), "Logo.PNG", 1000, 0.5);
        assertEquals("Logo.png", png.get("name"));
        assertEquals(400, png.get("width"));
        assertEquals(200, png.get("height"));
        // Bytes 1 to 3 of the PNG signature spell "PNG"; byte 0 is 0x89.
        assertEquals("PNG", new String(head(png), 1, 3, StandardCharsets.US_ASCII));
        // Two outputs of one name don't overwrite each other.
        Map<String, Object> again = compress("file://" + source.getPath(), "Logo.png", 1000, 0.5);
        assertNotEquals(png.get("uri"), again.get("uri"));
    }

    @Test
    public void contentUrisAreReadAndOtherUrisRefused() {
        // FakeMediaStore keeps static state, so it is cleared before use and then registered under
        // the "media" authority.
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        FakeMediaStore.Item item = FakeMediaStore.add(new FakeMediaStore.Item(3, "b", "B", "tall.png", "image/png", 0, 0, 0, TestImages.png(30, 90)));
        // The 30×90 source has 90 as its longer side; a resolution of 45 halves it, so the width
        // becomes 15.
        Map<String, Object> fromContent = compress(item.uri().toString(), "tall.png", 45, 1);
        assertEquals(15, fromContent.get("width"));
        assertEquals(45, fromContent.get("height"));

        ReactHost.Result web = new ReactHost.Result();
        JavaOnlyMap quality = JavaOnlyMap.of("resolution", 100, "compressionLevel", 0.5);
        media.compressPhoto(JavaOnlyMap.of("uri", "https://example.com/a.jpg", "name", "a.jpg", "quality", quality), web.promise());
        // An https URI is rejected with the InvalidUri error code instead of being fetched.
        assertEquals("InvalidUri", web.errorCode());
    }
}
