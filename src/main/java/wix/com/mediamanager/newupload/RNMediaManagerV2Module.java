/*
 * Bridges a React Native app to Android media features: listing MediaStore albums and paged photo
 * and video items, compressing photos and videos into new files, launching the camera, a photo
 * editor and the system document picker, and checking or deleting files. Queries share
 * buildSelectQuery for the media-type filter, and every item is turned into the same
 * uri/name/size/width/height/duration map. Picker and camera calls park their promise in one
 * shared slot, which onActivityResult takes and settles by request code, so only one such UI
 * operation runs at a time. Video compressions run asynchronously, are tracked by upload id so
 * they can be cancelled, and report progress as device events.
 */
package wix.com.mediamanager.newupload;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Size;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

import wix.com.mediamanager.newupload.camera.CameraActivity;
import wix.com.mediamanager.util.PhotoEditorLicense;

public class RNMediaManagerV2Module extends ReactContextBaseJavaModule implements ActivityEventListener {
  public static final String NAME = "RNMediaManagerV2";
  /**
   * Projection for album queries: the row id becomes a preview candidate, and the bucket id and
   * name group rows into albums.
   */
  private static final String[] ALBUM_FIELDS = new String[]{
          MediaStore.Files.FileColumns._ID,
          MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
          MediaStore.Images.Media.BUCKET_ID,
  };
  /**
   * Projection for item queries; convertItem reads exactly these columns by name, so a column
   * removed here would make its index -1.
   */
  private static final String[] ITEM_FIELDS = new String[]{
          MediaStore.Images.Media.DATA,
          MediaStore.Images.Media.WIDTH,
          MediaStore.Images.Media.HEIGHT,
          MediaStore.Images.Media.SIZE,
          MediaStore.Video.Media.DURATION
  };
  private static final String MEDIA_TYPE_PHOTOS = "Photos";
  private static final String MEDIA_TYPE_VIDEOS = "Videos";
  private static final String MEDIA_TYPE_ALL = "All";
  /**
   * Sentinel album id: getAlbums gives it to the synthetic aggregate album, and getPhotos skips
   * the bucket filter when it is passed back.
   */
  private static final String ALL_ALBUM_ID = "__ALBUM_ALL_ID__";
  private static final String ALBUM_TITLE_ALL_MEDIAS = "All";
  /**
   * Pre-API-30 ordering: newest added first, ties broken by newest modified; getPhotos appends
   * LIMIT/OFFSET to this string.
   */
  private static final String GET_PHOTOS_ORDERING = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC";
  /**
   * Distinct request codes let onActivityResult tell picker results from camera results.
   */
  private static final int RC_SELECT_FILES = 10491;
  private static final int RC_CAMERA = 10492;
  /**
   * Default picker types, used when no recognised mediaTypeFilters are given; it is the document
   * list plus image, video and audio wildcards.
   */
  private static final String[] SELECT_FILES_MIME_TYPES = new String[]{
          "application/msword",
          "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
          "application/vnd.ms-powerpoint",
          "application/vnd.openxmlformats-officedocument.presentationml.presentation",
          "application/vnd.ms-excel",
          "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
          "text/*",
          "application/pdf",
          "application/rtf",
          "image/*",
          "video/*",
          "audio/*"
  };
  /**
   * Types added as a group when the "documents" filter is requested.
   */
  private static final String[] DOCUMENT_MIME_TYPES = new String[]{
          "application/msword",
          "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
          "application/vnd.ms-powerpoint",
          "application/vnd.openxmlformats-officedocument.presentationml.presentation",
          "application/vnd.ms-excel",
          "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
          "text/*",
          "application/pdf",
          "application/rtf"
  };

  /**
   * Running transcodes keyed by upload id; an entry exists from the start of compressVideo until a
   * completed, cancelled or failed callback removes it, which blocks duplicate starts and lets
   * compressionCancel find the future.
   */
  private final Map<String, Future<Void>> videoCompressions = new HashMap<>();
  /**
   * Promise of the pending picker or camera launch; non-null means a UI operation is in flight,
   * and onActivityResult clears it before settling.
   */
  private Promise currentPromise;

  /**
   * Per-bucket aggregate built in getAlbums; count and previewItemId are updated row by row, and
   * id stays mutable while title is fixed.
   */
  private static class AlbumInfo {
    public final String title;
    public String id;
    public int count = 0;
    public String previewItemId;

    private AlbumInfo(String id, String title, int count, String previewItemId) {
      this.id = id;
      this.title = title;
      this.count = count;
      this.previewItemId = previewItemId;
    }

    @NonNull
    @Override
    public String toString() {
      return "AlbumInfo{" +
              "id='" + id + '\'' +
              ", title='" + title + '\'' +
              ", count=" + count +
              ", previewItemId='" + previewItemId + '\'' +
              '}';
    }
  }

  /**
   * Looks up the column indexes by name for a single row; getPhotos resolves them once and calls
   * the indexed overload in its loop.
   */
  private static WritableMap convertItem(Cursor c) {
    return convertItem(c,
            c.getColumnIndex(MediaStore.MediaColumns.DATA),
            c.getColumnIndex(MediaStore.Images.Media.WIDTH),
            c.getColumnIndex(MediaStore.Images.Media.HEIGHT),
            c.getColumnIndex(MediaStore.Images.Media.SIZE),
            c.getColumnIndex(MediaStore.Video.Media.DURATION)
    );
  }

  /**
   * Builds the JS item map from the current cursor row. The DATA path becomes a file URI whose
   * last segment is the name; duration is stored in milliseconds and integer-divided to whole
   * seconds, so 12345 ms gives 12 and images with no duration give 0.
   */
  private static WritableMap convertItem(Cursor c, int indexData, int indexWidth, int indexHeight, int indexSize, int indexDuration) {
    String uri = MediaUtils.toFileUri(c.getString(indexData));
    WritableMap map = new WritableNativeMap();
    map.putString("uri", uri);
    map.putInt("width", c.getInt(indexWidth));
    map.putInt("height", c.getInt(indexHeight));
    map.putDouble("size", c.getLong(indexSize));
    map.putString("name", new File(uri).getName());
    map.putInt("duration", c.getInt(indexDuration) / 1000);
    return map;
  }

  public RNMediaManagerV2Module(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(this);
  }

  @ReactMethod
  public void compressPhoto(ReadableMap item, Promise promise) {
    String uri = item.getString("uri");
    String name = item.getString("name");
    ReadableMap quality = item.getMap("quality");
    int resolution = quality.getInt("resolution");
    // Default quality of 60 stays in effect when compressionLevel is missing or unreadable;
    // otherwise a 0..1 fraction is scaled, so 0.8 becomes 80.
    int compressionLevel = 60;
    try {
      compressionLevel = (int) (quality.getDouble("compressionLevel") * 100);
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    Bitmap bitmap;
    if (MediaUtils.isFileUri(uri)) {
      String path = MediaUtils.toFilePath(uri);
      bitmap = BitmapFactory.decodeFile(path);
      // File paths get their EXIF orientation applied; content streams are decoded as-is with no
      // rotation step.
      bitmap = MediaUtils.rotateBitmap(bitmap, MediaUtils.getExifRotation(path));
    } else if (MediaUtils.isContentUri(uri)) {
      try (InputStream is = getReactApplicationContext().getContentResolver().openInputStream(Uri.parse(uri))) {
        bitmap = BitmapFactory.decodeStream(is);
      } catch (Exception e) {
        promise.reject("InvalidState", "Unable to load content");
        return;
      }
    } else {
      promise.reject("InvalidUri", "uri is not a file or content");
      return;
    }
    // Both decoders return null rather than throwing on undecodable data, so this check covers a
    // missing or corrupt image.
    if (bitmap == null) {
      promise.reject("InvalidUri", "bitmap cannot be decoded");
      return;
    }

    Size size = MediaUtils.calculateScaledSize(bitmap.getWidth(), bitmap.getHeight(), resolution);
    Bitmap out = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
    Bitmap.CompressFormat format;
    // The extension picks the output format case-insensitively: "a.PNG" stays PNG, while anything
    // other than png or webp, for example "a.heic", is written as JPEG and renamed "a.jpg". For
    // PNG the quality argument is ignored by Android because the format is lossless.
    String extension = MediaUtils.getExtension(name).toLowerCase();
    switch (extension) {
      case "png":
        format = Bitmap.CompressFormat.PNG;
        break;
      case "webp":
        // Below API 30 the plain WEBP format is used, and from API 30 lossy WebP is used. In both
        // cases the quality value controls fidelity.
        format = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.WEBP_LOSSY;
        break;
      default:
        format = Bitmap.CompressFormat.JPEG;
        extension = "jpg";
        break;
    }
    // Rebuilds the name so its extension matches the format actually written.
    name = MediaUtils.removeExtension(name) + "." + extension;
    File destFile = MediaUtils.createCompressedFile(getReactApplicationContext(), name);
    // The Sentry factory wraps the stream for file I/O instrumentation; the try-with-resources
    // closes it before the file length is read below.
    try (FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(destFile), destFile)) {
      out.compress(format, compressionLevel, fos);
    } catch (Exception e) {
      promise.reject("InvalidState", "Unable to compress and save file");
      return;
    }

    WritableMap result = new WritableNativeMap();
    result.putString("uri", MediaUtils.toFileUri(destFile.getAbsolutePath()));
    result.putString("name", name);
    // The length is cast to int, so the reported size is only exact for files under 2 GiB.
    result.putInt("size", (int) destFile.length());
    result.putInt("width", size.getWidth());
    result.putInt("height", size.getHeight());
    result.putInt("duration", 0);
    promise.resolve(result);
  }

  @ReactMethod
  public void compressVideo(ReadableMap item, String uploadId, Promise promise) {
    String uri = item.getString("uri");
    String name = item.getString("name");
    ReadableMap quality = item.getMap("quality");
    int resolution = quality.getInt("resolution");
    int audioBitRate = quality.getInt("audioBitRate");
    int videoBitRate = quality.getInt("videoBitRate");

    // A second request with a live uploadId is rejected, so the map never holds two futures for
    // one id.
    if (videoCompressions.containsKey(uploadId)) {
      promise.reject("InvalidState", "compression for uploadId already started");
      return;
    }


    File outputFile = MediaUtils.createCompressedFile(getReactApplicationContext(), name);

    TranscoderOptions.Builder transcoder = Transcoder.into(outputFile.getAbsolutePath());

    if (MediaUtils.isFileUri(uri)) {
      transcoder.addDataSource(MediaUtils.toFilePath(uri));
    } else if (MediaUtils.isContentUri(uri)) {
      transcoder.addDataSource(getReactApplicationContext(), Uri.parse(uri));
    } else {
      promise.reject("InvalidUri", "uri is not a file or content");
      return;
    }
    transcoder.setAudioTrackStrategy(DefaultAudioStrategy.builder()
            .bitRate(audioBitRate)
            .build()
    );
    // atMost caps the video's size at the requested resolution, and both strategies apply the
    // caller's bit rates.
    transcoder.setVideoTrackStrategy(DefaultVideoStrategy.atMost(resolution)
            .bitRate(videoBitRate)
            .build()
    );

    transcoder.setListener(new TranscoderListener() {
      @Override
      public void onTranscodeCompleted(int successCode) {
        // Every terminal callback removes the map entry first, so the uploadId can be reused once
        // the transcode finishes.
        videoCompressions.remove(uploadId);

        // Dimensions and duration are read back from the encoded output rather than the source.
        // Duration is converted from milliseconds to fractional seconds, so 12345 gives 12.345.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(outputFile.getAbsolutePath());
        WritableMap map = new WritableNativeMap();
        map.putString("uri", MediaUtils.toFileUri(outputFile.getAbsolutePath()));
        map.putString("name", name);
        map.putInt("width", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        map.putInt("height", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        map.putDouble("duration", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0);
        map.putInt("size", (int) outputFile.length());
        // A failure while releasing the retriever is swallowed so that it cannot stop the promise
        // from resolving.
        try {
          retriever.release();
        } catch (Exception ignore) {
        }
        promise.resolve(map);
      }

      @Override
      public void onTranscodeCanceled() {
        videoCompressions.remove(uploadId);
        // A cancelled compression resolves with null rather than rejecting.
        promise.resolve(null);
      }

      @Override
      public void onTranscodeProgress(double progress) {
        WritableMap map = new WritableNativeMap();
        map.putString("uploadId", uploadId);
        map.putDouble("progress", progress);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("compressionProgressUpdated", map);
      }

      @Override
      public void onTranscodeFailed(@NonNull Throwable exception) {
        videoCompressions.remove(uploadId);
        promise.reject("CompressionFailed", exception);
      }
    });
    // The transcode starts here, so its future is stored only after the listener is registered.
    Future<Void> videoCompression = transcoder.transcode();
    videoCompressions.put(uploadId, videoCompression);
  }

  @ReactMethod
  public void compressedRemove(ReadableMap item, Promise promise) {
    String uri = item.getString("uri");
    File file = new File(MediaUtils.toFilePath(uri));
    file.delete();
    promise.resolve(true);
  }

  @ReactMethod
  public void compressionCancel(String uploadId, Promise promise) {
    Future<Void> videoCompression = videoCompressions.get(uploadId);
    if (videoCompression != null) {
      videoCompression.cancel(true);
    }
    promise.resolve(true);
  }

  @ReactMethod
  public void editWithPhotoSDK(ReadableMap options, Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("InvalidState", "Unable to launch editor without current activity");
      return;
    }

    if (!options.hasKey("uri")) {
      promise.reject("InvalidArgument", "URI is required");
      return;
    }

    String uriString = options.getString("uri");
    if (uriString == null || uriString.isEmpty()) {
      promise.reject("InvalidArgument", "URI cannot be empty");
      return;
    }

    Uri uri;
    try {
      uri = Uri.parse(uriString);
    } catch (Exception e) {
      promise.reject("InvalidArgument", "InvalidArgument: " + e.getMessage());
      return;
    }

    try {
      PhotoEditorLauncher launcher = new PhotoEditorLauncher(
              getReactApplicationContext(),
              uri,
              new PhotoEditorLauncher.EditListener() {
                @Override
                public void onEdited(@NotNull Uri editedUri) {
                  try {
                    // A content URI from the editor is resolved through MediaStore by its id,
                    // using the same item shape as the gallery listing. getPhotoBy throws when no
                    // row matches, and that ends up as an EditError.
                    if ("content".equals(editedUri.getScheme())) {
                      String editedId = MediaUtils.extractId(editedUri);
                      WritableMap item = getPhotoBy(MediaStore.Images.Media._ID, editedId);
                      promise.resolve(item);
                      return;
                    }

                    String path = editedUri.getPath();
                    if (path == null) {
                      promise.reject("EditError", "EditError: unable to resolve file path from URI " + editedUri);
                      return;
                    }

                    File file = new File(path);

                    WritableMap result = new WritableNativeMap();
                    result.putString("uri", editedUri.toString());
                    result.putString("name", file.getName());
                    result.putInt("size", (int) file.length());
                    // Only read the image bounds, not the pixels
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    result.putInt("width", options.outWidth);
                    result.putInt("height", options.outHeight);
                    result.putInt("duration", 0);
                    promise.resolve(result);
                  } catch (Exception e) {
                    promise.reject("EditError", "EditError: " + e.getMessage());
                  }
                }

                @Override
                public void onCancelled() {
                  promise.reject("Cancelled", "User Cancelled editing");
                }
              }
      );

      launcher.launch();

    } catch (Exception e) {
      // Errors thrown while building or launching the editor reject with LaunchError; errors
      // inside the callback reject with EditError instead.
      promise.reject("LaunchError", "LaunchError: " + e.getMessage());
    }
  }

  @ReactMethod
  public void editWithPhotoSDKSupports(Promise promise) throws IOException {
    // Resolves whether a photo editor license exists for this app; an IOException from the check
    // propagates out of the bridge method.
    boolean supports = PhotoEditorLicense.INSTANCE.thereIsLicenseForCurrentApp(getReactApplicationContext());
    promise.resolve(supports);
  }

  @ReactMethod
  public void exists(ReadableMap item, Promise promise) {
    String uri = item.getString("uri");
    boolean exists = false;
    try {
      if (MediaUtils.isFileUri(uri)) {
        File file = new File(MediaUtils.toFilePath(uri));
        exists = file.exists();
      } else if (MediaUtils.isContentUri(uri)) {
        Cursor cursor = getReactApplicationContext().getContentResolver().query(
                Uri.parse(uri),
                ITEM_FIELDS,
                null,
                null,
                null
        );
        if (cursor != null) {
          try {
            exists = cursor.moveToFirst();
          } finally {
            cursor.close();
          }
        }
      }
    } catch (Exception ignore) {
    }
    promise.resolve(exists);
  }

  @Override
  protected void finalize() throws Throwable {
    ReactApplicationContext context = getReactApplicationContext();
    context.removeActivityEventListener(this);
    super.finalize();
  }

  @ReactMethod
  public void getAlbums(ReadableMap params, Promise promise) {
    String mediaType = params.getString("mediaType");
    StringBuilder selection = new StringBuilder();
    List<String> selectionArgs = new ArrayList<>();
    buildSelectQuery(mediaType, selection, selectionArgs, promise);
    // An empty selection means buildSelectQuery has already rejected the promise for an unknown
    // mediaType, so there is nothing left to do.
    if (selection.length() == 0) {
      return;
    }
    try {
      ContentResolver cr = getReactApplicationContext().getContentResolver();
      Uri uri = MediaStore.Files.getContentUri("external")
              .buildUpon()
              .build();
      final Cursor cursor;
      // From API 30 the selection goes through the Bundle query-argument overload; older releases
      // use the classic selection string and args.
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
        Bundle bundle = new Bundle();
        bundle.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
        bundle.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs.toArray(new String[0]));
        cursor = cr.query(uri, ALBUM_FIELDS, bundle, null);
      } else {
        cursor = cr.query(
                uri,
                ALBUM_FIELDS,
                selection.toString(),
                selectionArgs.toArray(new String[0]),
                null
        );
      }
      if (cursor == null) {
        promise.reject("Unable to load albums", "Cursor is null");
        return;
      }
      Map<String, AlbumInfo> resultMap = new HashMap<>();
      try {
        if (cursor.moveToFirst()) {
          do {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            // Rows without a bucket name fall back to the "All" title but keep their own bucket
            // id.
            if (title == null) {
              title = ALBUM_TITLE_ALL_MEDIAS;
            }
            String previewId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            AlbumInfo albumInfo = resultMap.get(id);
            if (albumInfo == null) {
              albumInfo = new AlbumInfo(id, title, 1, previewId);
              resultMap.put(id, albumInfo);
            } else {
              albumInfo.count = albumInfo.count + 1;
            }
            // The preview is overwritten on every row, so each album ends with the last row the
            // cursor returned for it. No sort order is requested here.
            albumInfo.previewItemId = previewId;
          } while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
      List<AlbumInfo> albumInfoList = new ArrayList<>();
      if (!resultMap.isEmpty()) {
        // Synthetic album that aggregates all buckets, placed first
        AlbumInfo allAlbum = new AlbumInfo(ALL_ALBUM_ID, ALBUM_TITLE_ALL_MEDIAS, 0, null);
        // Sums all bucket counts; the aggregate's preview becomes that of whichever bucket HashMap
        // iteration visits last. Example: buckets A with 3 rows and B with 2 give [All(5), A(3),
        // B(2)], with A and B in HashMap order.
        for (Map.Entry<String, AlbumInfo> albumInfoEntry : resultMap.entrySet()) {
          AlbumInfo albumInfo = albumInfoEntry.getValue();
          allAlbum.count += albumInfo.count;
          allAlbum.previewItemId = albumInfo.previewItemId;
          albumInfoList.add(albumInfo);
        }
        // Inserting at index 0 keeps the aggregate first. When no rows match, the list stays empty
        // and no "All" album is returned.
        albumInfoList.add(0, allAlbum);
      }
      WritableArray albums = new WritableNativeArray();
      for (AlbumInfo albumInfo : albumInfoList) {
        // convertAlbum queries MediaStore for the preview and throws if it is missing; the outer
        // catch turns that into a rejection of the whole call.
        WritableMap item = convertAlbum(albumInfo);
        albums.pushMap(item);
      }
      WritableMap result = new WritableNativeMap();
      result.putArray("albums", albums);
      // This implementation always reports full access.
      result.putBoolean("hasLimitedAccess", false);
      promise.resolve(result);
    } catch (Exception e) {
      promise.reject("Unable to load albums", e);
    }
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getPhotos(ReadableMap params, Promise promise) {
    int limit = params.getInt("count");
    String mediaType = params.getString("mediaType");
    String albumId = params.getString("albumId");
    StringBuilder selection = new StringBuilder();
    List<String> selectionArgs = new ArrayList<>();
    buildSelectQuery(mediaType, selection, selectionArgs, promise);
    if (selection.length() == 0) {
      return;
    }
    // The album filter is appended after the media-type clause, and its argument is added after
    // the media-type args, so the placeholders and args stay in order.
    if (!ALL_ALBUM_ID.equals(albumId)) {
      selection.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID).append("=?");
      selectionArgs.add(albumId);
    }
    int offset = params.hasKey("afterCursor")
            ? Integer.parseInt(params.getString("afterCursor"))
            : 0;
    try {

      ContentResolver cr = getReactApplicationContext().getContentResolver();
      Uri uri = MediaStore.Files.getContentUri("external")
              .buildUpon()
              .build();
      final Cursor cursor;
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
        Bundle bundle = new Bundle();
        bundle.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
        bundle.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs.toArray(new String[0]));
        bundle.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, limit);
        bundle.putInt(android.content.ContentResolver.QUERY_ARG_OFFSET, offset);
        // On API 30+ the sort is DATE_MODIFIED descending only, while older releases sort by
        // DATE_ADDED first, so page order can differ between the two branches.
        bundle.putStringArray(android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_MODIFIED});
        bundle.putInt(android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION, android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
        cursor = cr.query(uri, ITEM_FIELDS, bundle, null);
      } else {
        // Older providers take paging as part of the sort order clause
        String sortOrder = GET_PHOTOS_ORDERING + " LIMIT " + limit + " OFFSET " + offset;
        cursor = cr.query(
                uri,
                ITEM_FIELDS,
                selection.toString(),
                selectionArgs.toArray(new String[0]),
                sortOrder
        );
      }
      if (cursor != null) {
        try {
          WritableArray items = new WritableNativeArray();
          int count = 0;
          WritableMap pageMap = new WritableNativeMap();
          if (cursor.moveToFirst()) {
            int indexData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int indexWidth = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int indexHeight = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int indexDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            do {
              WritableMap map = convertItem(cursor, indexData, indexWidth, indexHeight, indexSize, indexDuration);
              items.pushMap(map);
              count += 1;
            } while (cursor.moveToNext());
          }
          WritableMap result = new WritableNativeMap();
          result.putArray("items", items);
          // hasNext is true whenever this page returned anything, so the end is reported only by a
          // later page that comes back empty.
          pageMap.putBoolean("hasNext", count > 0);
          pageMap.putString("cursor", String.valueOf(offset + count));

          result.putMap("page", pageMap);
          promise.resolve(result);
        } finally {
          cursor.close();
        }
      } else {
        promise.reject("Unable to load items", "Cursor is null");
      }
    } catch (Exception e) {
      promise.reject("Unable to load items", e);
    }
  }

  @ReactMethod
  public void launchCamera(ReadableMap params, Promise promise) {
    // This slot is shared with selectFiles, so a pending picker also blocks the camera and the
    // reverse.
    if (currentPromise != null) {
      promise.reject("InvalidState", "Already launched UI operation");
      return;
    }

    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("InvalidState", "Unable to launch without current activity");
      return;
    }

    Intent intent = new Intent(currentActivity, CameraActivity.class);
    intent.putExtra("mediaType", params.getString("mediaType"));

    // The promise is stored before the activity starts, so the result callback always finds it.
    currentPromise = promise;
    currentActivity.startActivityForResult(intent, RC_CAMERA);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == RC_SELECT_FILES && currentPromise != null) {
      final Promise promise = currentPromise;
      currentPromise = null;

      if (resultCode == Activity.RESULT_CANCELED) {
        promise.reject("Cancelled", "User Cancelled fileSelection");
        return;
      }

      if (resultCode == Activity.RESULT_OK) {
        // A single selected URI takes precedence; the clip data list is read only when getData is
        // null, which is how multiple selections are delivered. If both are null, the promise
        // resolves with an empty array.
        Uri singleUri = data != null ? data.getData() : null;
        ClipData clipData = data != null ? data.getClipData() : null;
        WritableArray result = Arguments.createArray();
        ContentResolver resolver = getReactApplicationContext().getContentResolver();
        if (singleUri != null) {
          // Persistable access is requested before the metadata query for each selected URI.
          takePersistablePermission(singleUri, data);
          result.pushMap(selectedUriToJs(singleUri, resolver));
        } else if (clipData != null) {
          int itemCount = clipData.getItemCount();
          for (int i = 0; i < itemCount; i += 1) {
            ClipData.Item item = clipData.getItemAt(i);
            takePersistablePermission(item.getUri(), data);
            result.pushMap(selectedUriToJs(item.getUri(), resolver));
          }
        }

        promise.resolve(result);
      }
    } else if (requestCode == RC_CAMERA && currentPromise != null) {
      final Promise promise = currentPromise;
      currentPromise = null;

      if (resultCode == Activity.RESULT_CANCELED) {
        promise.reject("Cancelled", "User Cancelled camera");
        return;
      }

      if (resultCode == Activity.RESULT_OK) {
        // CameraActivity returns its result as a serialized HashMap under "item", and that map is
        // converted directly into the JS item.
        HashMap<String, Object> item = (HashMap<String, Object>) data.getSerializableExtra("item");
        promise.resolve(Arguments.makeNativeMap(item));
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  @ReactMethod
  public void selectFiles(ReadableMap options, Promise promise) {
    if (currentPromise != null) {
      promise.reject("InvalidState", "Already launched UI operation");
      return;
    }

    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("InvalidState", "Unable to launch without current activity");
      return;
    }


    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    String[] mimeTypes = getMimeTypesFromFilters(options);
    int filterFamiliesCount = getRequestedFilterFamiliesCount(options);

    if (filterFamiliesCount == 1 && mimeTypes.length == 1) {
      intent.setType(mimeTypes[0]);
    } else {
      intent.setType("*/*");
      if (filterFamiliesCount > 0) {
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      }
    }
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.getBoolean("allowMultipleSelection"));
    // Requests read and persistable grants so that takePersistablePermission can keep access after
    // the result arrives.
    intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
    );
    currentPromise = promise;
    currentActivity.startActivityForResult(intent, RC_SELECT_FILES);
  }

  /**
   * Appends a WHERE clause and its args for "Photos", "Videos" or "All". Any other value rejects
   * the promise and leaves the selection empty, and callers test for that to stop.
   */
  private void buildSelectQuery(String mediaType, StringBuilder selection, List<String> selectionArgs, Promise promise) {
    if (MEDIA_TYPE_PHOTOS.equals(mediaType)) {
      // Animated and vector images are left out of the photo listing
      List<String> excludeMimeTypes = new ArrayList<>();
      List<String> excludeThemArgs = new ArrayList<>();
      // The GIF and SVG MIME types are looked up by extension, and each gets its own "?"
      // placeholder in the NOT IN list.
      excludeMimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"));
      excludeMimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("svg"));
      selectionArgs.addAll(excludeMimeTypes);
      for (String ignore : excludeMimeTypes) {
        excludeThemArgs.add("?");
      }
      selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
              .append(" = ")
              .append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
              .append(" AND ")
              .append(MediaStore.Files.FileColumns.MIME_TYPE)
              .append(" NOT IN ")
              .append("(")
              .append(String.join(",", excludeThemArgs))
              .append(")");
    } else if (MEDIA_TYPE_VIDEOS.equals(mediaType)) {
      selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
              .append(" = ")
              .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    } else if (MEDIA_TYPE_ALL.equals(mediaType)) {
      selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE)
              .append(" IN ")
              .append("(")
              .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
              .append(",")
              .append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
              .append(")");
    } else {
      promise.reject("Invalid mediaType", "Unsupported mediaType: \"" + mediaType + "\"");
    }
  }

  /**
   * Maps an AlbumInfo to the JS album shape. The preview is looked up by MediaStore id and may
   * throw through getPhotoBy.
   */
  private WritableMap convertAlbum(AlbumInfo albumInfo) {
    WritableMap item = new WritableNativeMap();
    item.putString("id", albumInfo.id);
    item.putString("title", albumInfo.title);
    item.putInt("count", albumInfo.count);

    WritableMap preview = getPhotoBy(MediaStore.Images.Media._ID, albumInfo.previewItemId);
    item.putMap("preview", preview);

    return item;
  }

  /**
   * Turns the case-insensitive filter names into MIME types, treating "audio" and "music" as the
   * same family. Null entries and unknown names are skipped; if nothing is recognised, the full
   * default list is returned.
   */
  private String[] getMimeTypesFromFilters(ReadableMap options) {
    if (options == null || !options.hasKey("mediaTypeFilters") || options.isNull("mediaTypeFilters")) {
      return SELECT_FILES_MIME_TYPES;
    }

    ReadableArray mediaTypeFilters = options.getArray("mediaTypeFilters");
    if (mediaTypeFilters == null || mediaTypeFilters.size() == 0) {
      return SELECT_FILES_MIME_TYPES;
    }

    boolean includesDocuments = false;
    boolean includesImages = false;
    boolean includesVideos = false;
    boolean includesAudio = false;

    for (int i = 0; i < mediaTypeFilters.size(); i++) {
      String filter = mediaTypeFilters.getString(i);
      if (filter == null) {
        continue;
      }

      switch (filter.toUpperCase()) {
        case "DOCUMENTS":
          includesDocuments = true;
          break;
        case "IMAGES":
          includesImages = true;
          break;
        case "VIDEOS":
          includesVideos = true;
          break;
        case "AUDIO":
        case "MUSIC":
          includesAudio = true;
          break;
        default:
          break;
      }
    }

    List<String> mimeTypes = new ArrayList<>();
    // Types are added in a fixed order of documents, images, videos, then audio, whatever order
    // the filters came in.
    if (includesDocuments) {
      for (String mimeType : DOCUMENT_MIME_TYPES) {
        mimeTypes.add(mimeType);
      }
    }
    if (includesImages) {
      mimeTypes.add("image/*");
    }
    if (includesVideos) {
      mimeTypes.add("video/*");
    }
    if (includesAudio) {
      mimeTypes.add("audio/*");
    }

    if (mimeTypes.isEmpty()) {
      return SELECT_FILES_MIME_TYPES;
    }

    return mimeTypes.toArray(new String[0]);
  }

  /**
   * Fetches the first MediaStore file row whose column equals the value. It throws instead of
   * returning null when the cursor is missing or no row matches, so callers' catch blocks handle
   * the lookup failure.
   */
  private WritableMap getPhotoBy(String key, String value) {
    Cursor c = getReactApplicationContext().getContentResolver().query(
            MediaStore.Files.getContentUri("external"),
            ITEM_FIELDS,
            key + "= ?",
            new String[]{value},
            null
    );
    if (c == null) {
      throw new NullPointerException("getPhotoBy cursor is null");
    }
    try {
      if (c.moveToFirst()) {
        return convertItem(c);
      } else {
        throw new IllegalStateException("getPhotoBy, photo not found");
      }
    } finally {
      c.close();
    }
  }

  /**
   * Counts the distinct filter families requested, from 0 to 4, using the same parsing as
   * getMimeTypesFromFilters; duplicates such as "audio" and "music" count once. selectFiles
   * combines this count with the MIME list length to choose the intent type.
   */
  private int getRequestedFilterFamiliesCount(ReadableMap options) {
    if (options == null || !options.hasKey("mediaTypeFilters") || options.isNull("mediaTypeFilters")) {
      return 0;
    }

    ReadableArray mediaTypeFilters = options.getArray("mediaTypeFilters");
    if (mediaTypeFilters == null || mediaTypeFilters.size() == 0) {
      return 0;
    }

    boolean includesDocuments = false;
    boolean includesImages = false;
    boolean includesVideos = false;
    boolean includesAudio = false;

    for (int i = 0; i < mediaTypeFilters.size(); i++) {
      String filter = mediaTypeFilters.getString(i);
      if (filter == null) {
        continue;
      }

      switch (filter.toUpperCase()) {
        case "DOCUMENTS":
          includesDocuments = true;
          break;
        case "IMAGES":
          includesImages = true;
          break;
        case "VIDEOS":
          includesVideos = true;
          break;
        case "AUDIO":
        case "MUSIC":
          includesAudio = true;
          break;
        default:
          break;
      }
    }

    int count = 0;
    if (includesImages) {
      count += 1;
    }
    if (includesVideos) {
      count += 1;
    }
    if (includesAudio) {
      count += 1;
    }
    if (includesDocuments) {
      count += 1;
    }

    return count;
  }

  /**
   * Describes a picked URI from the provider's openable columns. The name and size are added only
   * when present, and width, height and duration only when a display name was found, because
   * getMediaInfo is given that name.
   */
  private WritableMap selectedUriToJs(Uri uri, ContentResolver resolver) {
    WritableMap map = Arguments.createMap();
    map.putString("uri", uri.toString());

    String displayName = null;
    Cursor mediaStoreCursor = resolver.query(uri, null, null, null, null, null);
    if (mediaStoreCursor != null) {
      try {
        if (mediaStoreCursor.moveToFirst()) {
          int displayNameIndex = mediaStoreCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
          if (!mediaStoreCursor.isNull(displayNameIndex)) {
            displayName = mediaStoreCursor.getString(displayNameIndex);
            map.putString("name", displayName);
          }

          int sizeIndex = mediaStoreCursor.getColumnIndex(OpenableColumns.SIZE);
          if (!mediaStoreCursor.isNull(sizeIndex)) {
            // The size is read as an int, so values over 2 GiB do not fit exactly.
            map.putInt("size", mediaStoreCursor.getInt(sizeIndex));
          }
        }
      } finally {
        mediaStoreCursor.close();
      }
    }

    if (displayName != null) {
      MediaUtils.MediaInfo mediaInfo = MediaUtils.getMediaInfo(getCurrentActivity(), uri, displayName);
      map.putInt("width", mediaInfo.width);
      map.putInt("height", mediaInfo.height);
      map.putInt("duration", mediaInfo.duration);
    }
    return map;
  }

  /**
   * Keeps access to a picked URI across restarts, using only the read and write grant bits the
   * result intent carries. Failures, such as a SecurityException when the provider offers no
   * persistable grant, are ignored, so only access from the current grant remains.
   */
  private void takePersistablePermission(Uri uri, Intent data) {
    if (uri == null || data == null) {
      return;
    }
    int flags = data.getFlags()
            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    try {
      getReactApplicationContext()
              .getContentResolver()
              .takePersistableUriPermission(uri, flags);
    } catch (Exception ignore) {
    }
  }

}
