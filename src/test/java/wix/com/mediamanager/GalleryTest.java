/*
 * Runs the RNMediaManagerV2 module, obtained from ReactHost, against FakeMediaStore holding three
 * items in two buckets, and reads each promise's outcome through ReactHost.Result. The tests check
 * the SQL selections the module sends, how albums are grouped and previewed, paging with the
 * returned cursor, and that an unknown media type is rejected before any query is made.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import com.facebook.react.bridge.JavaOnlyMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;

/** RNMediaManagerV2: albums and gallery pages read from MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private RNMediaManagerV2Module media;

    @Before
    public void setUp() {
        // Registers the gif and svg extensions with the MimeTypeMap shadow; the albums test then
        // expects exactly these two MIME types as the excluded-type arguments.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("svg", "image/svg+xml");
        // Reset comes before registration and before the adds, because FakeMediaStore's lists are
        // static and would otherwise carry over.
        FakeMediaStore.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Bucket b1 holds ids 1 and 2, and b2 holds id 3; only item 2 has a nonzero duration, 2500
        // ms.
        FakeMediaStore.add(new FakeMediaStore.Item(1, "b1", "Camera", "one.jpg", "image/jpeg", 400, 300, 0, new byte[10]));
        FakeMediaStore.add(new FakeMediaStore.Item(2, "b1", "Camera", "two.jpg", "image/jpeg", 300, 400, 2500, new byte[20]));
        FakeMediaStore.add(new FakeMediaStore.Item(3, "b2", "Screenshots", "three.png", "image/png", 100, 200, 0, new byte[30]));
        media = new ReactHost(RuntimeEnvironment.getApplication()).module("RNMediaManagerV2");
    }

    private static JavaOnlyMap params(Object... keysAndValues) {
        return JavaOnlyMap.of(keysAndValues);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void albumsGroupItemsByBucketBehindTheAllAlbum() {
        ReactHost.Result result = new ReactHost.Result();
        media.getAlbums(params("mediaType", "Photos"), result.promise());

        // The album listing's query is the first one logged, since setUp leaves the log empty.
        Bundle query = FakeMediaStore.filesQueries.get(0);
        assertEquals("media_type = 1 AND mime_type NOT IN (?,?)", query.getString(ContentResolver.QUERY_ARG_SQL_SELECTION));
        assertEquals(Arrays.asList("image/gif", "image/svg+xml"),
                Arrays.asList(query.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)));
        List<Object> albums = (List<Object>) result.map().get("albums");
        assertEquals(false, result.map().get("hasLimitedAccess"));
        // Three albums: the all-items album first, then one per bucket; the all album counts every
        // item, 3.
        assertEquals(3, albums.size());
        Map<String, Object> all = (Map<String, Object>) albums.get(0);
        assertEquals("__ALBUM_ALL_ID__", all.get("id"));
        assertEquals(3, all.get("count"));
        Map<String, Map<String, Object>> byId = new HashMap<>();
        // The order of the bucket albums is not asserted, so they are keyed by id before checking.
        for (Object album : albums.subList(1, 3)) {
            byId.put((String) ((Map<String, Object>) album).get("id"), (Map<String, Object>) album);
        }
        assertEquals("Camera", byId.get("b1").get("title"));
        assertEquals(2, byId.get("b1").get("count"));
        // The preview is the bucket's last item, read back from MediaStore by its id.
        Map<String, Object> preview = (Map<String, Object>) byId.get("b1").get("preview");
        assertEquals("file:///storage/emulated/0/DCIM/two.jpg", preview.get("uri"));
        assertEquals("two.jpg", preview.get("name"));
        // The 2500 ms stored for item 2 comes back as 2.
        assertEquals(2, preview.get("duration"));
        assertEquals(1, byId.get("b2").get("count"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photosArePagedByTheCursorUntilAnEmptyPage() {
        // Each pass sends the previous page's cursor as afterCursor until hasNext is false; with
        // two per page and three items, this takes three calls.
        String cursor = null;
        int pages = 0;
        StringBuilder names = new StringBuilder();
        while (true) {
            JavaOnlyMap params = params("count", 2, "mediaType", "All", "albumId", "__ALBUM_ALL_ID__");
            if (cursor != null) params.putString("afterCursor", cursor);
            ReactHost.Result result = new ReactHost.Result();
            media.getPhotos(params, result.promise());
            Map<String, Object> page = (Map<String, Object>) result.map().get("page");
            List<Object> items = (List<Object>) result.map().get("items");
            for (Object item : items) names.append(((Map<String, Object>) item).get("name")).append(' ');
            cursor = (String) page.get("cursor");
            pages++;
            if (!(Boolean) page.get("hasNext")) break;
        }
        assertEquals("one.jpg two.jpg three.png ", names.toString());
        assertEquals(3, pages);
        assertEquals("3", cursor);
        // The "All" type over the all album is sent as this selection alone, with no bucket
        // clause.
        assertEquals("media_type IN (3,1)", FakeMediaStore.filesQueries.get(FakeMediaStore.filesQueries.size() - 1).getString(ContentResolver.QUERY_ARG_SQL_SELECTION));

        ReactHost.Result album = new ReactHost.Result();
        // Naming bucket b2 as the album makes FakeMediaStore's bucket filter keep only three.png.
        media.getPhotos(params("count", 10, "mediaType", "Photos", "albumId", "b2"), album.promise());
        List<Object> items = (List<Object>) album.map().get("items");
        assertEquals(1, items.size());
        Map<String, Object> item = (Map<String, Object>) items.get(0);
        assertEquals("file:///storage/emulated/0/DCIM/three.png", item.get("uri"));
        assertEquals(100, item.get("width"));
        assertEquals(200, item.get("height"));
        // The size arrives as a double: 30.0 for the 30-byte array.
        assertEquals(30.0, item.get("size"));
    }

    @Test
    public void anUnknownMediaTypeIsRejectedWithoutAQuery() {
        ReactHost.Result result = new ReactHost.Result();
        media.getAlbums(params("mediaType", "Audio"), result.promise());
        assertEquals("Invalid mediaType", result.errorCode());
        // The module rejects "Audio" with the Invalid mediaType code before sending any Files
        // query.
        assertTrue(FakeMediaStore.filesQueries.isEmpty());
    }
}
