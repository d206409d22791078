/*
 * Serves a test-controlled list of media items through the "media" content authority, standing in
 * for the device media store. A test calls reset, registers the provider, then calls add for each
 * item, and add fills in the item's path. Queries on the external Files URI are logged in
 * filesQueries, filtered by an id or bucket selection and then sliced by offset and limit. Any
 * other URI is matched against each item's uri(), which yields a one-row cursor, the item's MIME
 * type, or its bytes through a temporary file. Both lists are static, so they outlive provider
 * instances and tests until reset clears them.
 */
package wix.com.mediamanager;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore ("media" authority) as the tests set it up: a list of items, each with
 * its bytes. It records the queries of the Files table and answers the forms the app sends:
 * by _id, by bucket, and paged with limit and offset.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Kept in the order of the add calls; find and queryFiles both walk it in that order, so that
     * is also the order in which rows and pages come back.
     */
    static final List<Item> items = new ArrayList<>();
    /** The queries of the Files table, oldest first. */
    static final List<Bundle> filesQueries = new ArrayList<>();

    static final class Item {
        final long id;
        final String bucketId;
        final String bucketName;
        final String name;
        final String mime;
        final int width;
        final int height;
        final long durationMs;
        final byte[] bytes;
        /**
         * Left mutable because add sets it; an item that never passed through add has a null path
         * and returns null for the DATA column.
         */
        String path;

        Item(long id, String bucketId, String bucketName, String name, String mime, int width, int height, long durationMs, byte[] bytes) {
            this.id = id;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.name = name;
            this.mime = mime;
            this.width = width;
            this.height = height;
            this.durationMs = durationMs;
            this.bytes = bytes;
        }

        Uri uri() {
            // Every item, whatever its MIME type, lives under the images URI, and find matches a
            // requested URI against this value with equals.
            return Uri.parse("content://media/external/images/media/" + id);
        }
    }

    static Item add(Item item) {
        item.path = "/storage/emulated/0/DCIM/" + item.name;
        items.add(item);
        return item;
    }

    /**
     * The lists are static, so a test must call this before adding items or it sees the previous
     * test's items and queries.
     */
    static void reset() {
        items.clear();
        filesQueries.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        if (uri.equals(MediaStore.Files.getContentUri("external"))) {
            // Only this exact URI takes the paged path. Null arguments become an empty Bundle, so
            // the selection defaults to "" and no filter applies.
            return queryFiles(projection, queryArgs == null ? new Bundle() : queryArgs);
        }
        Item item = find(uri);
        if (item == null) {
            // A URI that matches no item yields a null cursor rather than an empty one.
            return null;
        }
        // A null projection falls back to id, name, size and bucket. The Files path has no such
        // fallback and needs a projection.
        String[] columns = projection != null ? projection : new String[]{
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.BUCKET_ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values(item, columns));
        return cursor;
    }

    private Cursor queryFiles(String[] projection, Bundle args) {
        // The Bundle is stored by reference, so tests read exactly the selection and arguments
        // that the caller built.
        filesQueries.add(args);
        String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION, "");
        String[] selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        List<Item> rows = new ArrayList<>();
        for (Item item : items) {
            // Filters by id only when the selection starts with the literal "_id= ?", space
            // included, and compares the first argument as decimal text; for example, args ["2"]
            // keep only item 2.
            if (selection.startsWith("_id= ?") && !selectionArgs[0].equals(String.valueOf(item.id))) continue;
            // The bucket filter applies when the selection ends with the bucket column placeholder
            // and uses the last argument, so it still works after earlier placeholders such as
            // MIME exclusions. Other selection text, such as media_type IN (3,1), is never
            // evaluated, and every item passes it.
            if (selection.endsWith(MediaStore.Images.Media.BUCKET_ID + "=?")
                    && !selectionArgs[selectionArgs.length - 1].equals(item.bucketId)) continue;
            rows.add(item);
        }
        int offset = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        int limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
        // The long sum keeps offset + limit from overflowing when limit is the MAX_VALUE default.
        // With 3 rows, offset 2 and limit 2 give subList(2,3), one row; offset 4 gives
        // subList(3,3), which is empty.
        rows = rows.subList(Math.min(offset, rows.size()), (int) Math.min((long) offset + limit, rows.size()));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Item item : rows) {
            cursor.addRow(values(item, projection));
        }
        return cursor;
    }

    /**
     * Builds a row in the caller's column order. SIZE is the byte array's length, and any column
     * not listed is null.
     */
    private static Object[] values(Item item, String[] columns) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case MediaStore.MediaColumns._ID: row[i] = item.id; break;
                case MediaStore.MediaColumns.DATA: row[i] = item.path; break;
                case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = item.name; break;
                case MediaStore.MediaColumns.SIZE: row[i] = item.bytes.length; break;
                case MediaStore.MediaColumns.WIDTH: row[i] = item.width; break;
                case MediaStore.MediaColumns.HEIGHT: row[i] = item.height; break;
                case MediaStore.MediaColumns.DURATION: row[i] = item.durationMs; break;
                case MediaStore.MediaColumns.BUCKET_ID: row[i] = item.bucketId; break;
                case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = item.bucketName; break;
                default: row[i] = null;
            }
        }
        return row;
    }

    private static Item find(Uri uri) {
        for (Item item : items) {
            if (item.uri().equals(uri)) return item;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The older query signature wraps its selection in a Bundle with no offset or limit and
        // drops sortOrder, so both forms share one filter.
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        return query(uri, projection, args, null);
    }

    @Override
    public String getType(Uri uri) {
        Item item = find(uri);
        return item == null ? null : item.mime;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Item item = find(uri);
        if (item == null) throw new FileNotFoundException(uri.toString());
        try {
            // Each call writes the bytes to a new temporary file and opens it read-only whatever
            // mode is asked; an IOException is rethrown as FileNotFoundException, the only checked
            // exception the signature allows.
            File file = File.createTempFile("media", ".bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(item.bytes);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates all throw, so the code under test can only read from this
        // store.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
