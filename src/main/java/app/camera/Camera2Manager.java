/*
 * Runs one Android camera through the Camera2 API, feeding a TextureView preview and decoding
 * barcodes from its frames. startCamera starts a handler thread and opens the device, waiting for
 * the surface if it is not ready yet. Opening picks a camera by facing, sizes the outputs and fits
 * the view transform. The device callback then builds the preview and still requests and the
 * capture session, and onConfigured starts a repeating request that feeds both the preview surface
 * and the YUV analysis reader. Each analysis image has its luma copied, centre-cropped to the
 * visible area and handed to a small executor, which rotates and decodes it and reports the
 * results. cameraLock pairs each open with its callback and with closeCamera, and restartPending
 * makes onClosed reopen the camera after switchCamera.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.honeywell.barcode.DecodeManager;
import com.honeywell.barcode.Resolutions;
import com.honeywell.barcode.c;
import com.honeywell.barcode.d;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Camera2Manager - Manager used to operate camera devices using the Camera 2 API
 */
@SuppressWarnings("ALL")
public class Camera2Manager {
    /**
     * The view size last passed to setupCameraOutputs, stored before any swap for sensor
     * orientation.
     */
    public int targetWidth, targetHeight;
    /**
     * Static, so the last chosen sizes are shared by every instance; largestSize is the biggest
     * YUV output and also sizes the JPEG reader.
     */
    private static Size previewSize;
    private static Size largestSize;
    /**
     * The size used for the preview buffer and the analysis reader; getPreviewViewSize and
     * configureTransform both read it, so it must be set by setupCameraOutputs before either runs.
     */
    private Size outputSize;
    //The rotation of the sensor
    private int sensorOrientation;
    /**
     * Runs the device, session and image-reader callbacks; it is null until startBackgroundThread
     * and again after stopBackgroundThread.
     */
    private Handler backgroundHandler;
    private Surface previewSurface;
    private CameraDevice cameraDevice;
    /**
     * Rebuilt by each setupCameraOutputs and closed and nulled by closeCamera.
     */
    private ImageReader analysisReader, jpegReader;
    private CaptureRequest.Builder previewRequestBuilder, stillRequestBuilder;
    private CameraManager cameraManager;
    private CameraCaptureSession captureSession;
    private Context context;
    private static Camera2Manager instance;
    /**
     * A value of 1.0 means createPreviewSession sets no crop region at all.
     */
    private double zoomRatio = 1.0;
    public boolean frontFacing = false;

    /**
     * afFocused is rewritten by the startPreview capture callback from each result's AF state.
     */
    private Boolean flashSupported = true, flashEnabled = false, afFocused = false;

    private String cameraId;
    private TextureView textureView;
    public com.honeywell.barcode.b captureListener;


    /**
     * Written by setPreviewFrame and setAnalysisFrame; the analysis copy only changes when a
     * decode returns results.
     */
    private c previewFrame = new c();
    private c analysisFrame = new c();

    private boolean forceLargest = false;
    /**
     * Starts true and is turned off after a failed session configuration, so later sessions also
     * leave out the JPEG surface.
     */
    private boolean includeJpegSurface = true;

    private int template;
    /**
     * Flags checked and set by the decode tasks so that at most one frame is worked on at a time;
     * frames that arrive while processing is set are dropped.
     */
    private boolean decodingActive = false;
    private boolean processing = false;

    /**
     * Filled once by enumerateCameras in the constructor; cameras with another or unknown facing
     * are left out of both sets.
     */
    private Set<String> frontCameraIds = new HashSet<>();
    private Set<String> backCameraIds = new HashSet<>();
    /**
     * Set by switchCamera so that onClosed starts the camera again; both flags are cleared once a
     * session configures or fails.
     */
    private boolean restartPending = false;
    private boolean reopenPending = false;


    private boolean cameraOpened = false;
    /**
     * One permit. openCamera takes it and one of the device callbacks gives it back; closeCamera
     * takes it for the whole teardown.
     */
    private Semaphore cameraLock = new Semaphore(1);

    private ImageReader.OnImageAvailableListener analysisListener, jpegListener;

    /**
     * When true, and the decode manager's q() holds, the analysis listener drops frames unless p()
     * holds, and it stops the preview before a decode.
     */
    private boolean continuousMode = false;

    /**
     * Chooses the size filter in chooseSizeByResolution; MAX_DOF skips the filter and uses
     * largestSize.
     */
    private Resolutions resolutionMode = Resolutions.AUTO;

    /**
     * Written by cropFrame for each frame and read by the image listener.
     */
    private int cropWidth, cropHeight;

    /**
     * Kept as a field so startBackgroundThread can do nothing when a thread exists and
     * stopBackgroundThread can join it.
     */
    private HandlerThread backgroundThread;

    /**
     * Runs decode tasks off the image-reader thread so that the reader can close each image at
     * once.
     */
    private ThreadPoolExecutor decodeExecutor;


    /**
     * Private so that getInstance owns creation; the camera lists are built here once, so cameras
     * that appear later are not seen.
     */
    private Camera2Manager(Context c) {
        com.honeywell.misc.a.e();
        this.context = c;

        this.cameraManager = (CameraManager) c.getSystemService(Context.CAMERA_SERVICE);

        // With a SynchronousQueue no task waits: a frame gets one of up to 5 threads (3 kept,
        // extra ones end after 60 idle seconds) or it is rejected.
        decodeExecutor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        decodeExecutor.setRejectedExecutionHandler(new DiscardHandler());

        this.enumerateCameras();
    }

    /**
     * An empty handler, so a frame rejected by a busy executor is dropped without the
     * RejectedExecutionException the default policy would throw.
     */
    static class DiscardHandler implements RejectedExecutionHandler {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor pool) {
        }
    }

    /**
     * Works out how much of the output frame the TextureView shows, by mapping the output
     * rectangle through the inverse of the view transform; the analysis listener uses the result
     * as the centre-crop size.
     */
    private Size getPreviewViewSize() {
        Matrix textureViewMatrix = textureView.getTransform(null);
        Matrix inverse = new Matrix();
        textureViewMatrix.invert(inverse);

        int imgWidth, imgHeight;

        int deviceRotation = getDisplayRotation();

        imgWidth = outputSize.getWidth();
        imgHeight = outputSize.getHeight();


        RectF rectInImageOutput;

        rectInImageOutput = new RectF(0, 0, imgWidth, imgHeight);

        // In portrait rotations the frame is laid out height by width on screen, so the rectangle
        // is built with its sides swapped before mapping.
        if (deviceRotation == 0 || deviceRotation == 180) {
            rectInImageOutput = new RectF(0, 0, imgHeight, imgWidth);
            inverse.mapRect(rectInImageOutput);
        } else {
            inverse.mapRect(rectInImageOutput);
        }

        // Swaps back so that the result is in sensor orientation again, matching the unrotated
        // frame that cropFrame works on.
        if (deviceRotation == 0 || deviceRotation == 180)
            return new Size((int) rectInImageOutput.height(), (int) rectInImageOutput.width());
        else
            return new Size((int) rectInImageOutput.width(), (int) rectInImageOutput.height());
    }

    /**
     * Without the CAMERA permission the camera is closed and nothing opens. Otherwise the outputs
     * and the transform are prepared before openCamera, because the callback's
     * createPreviewSession needs the readers and outputSize.
     */
    private void openCamera(int width, int height, boolean frontCamera) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            closeCamera();
            return;
        }
        chooseCamera(width, height, frontCamera);
        configureTransform(width, height);

        try {
            // The permit taken here is given back in onOpened, onError or onDisconnected; waiting
            // more than 2.5 seconds for it throws instead of opening a second device.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a luma frame to the display orientation, stores it as the preview frame and decodes
     * it. synchronized, so the pool threads run it one at a time.
     */
    private synchronized void decodeFrame(byte[] data, int width, int height, int unused) {
        try {
        byte[] finalData = null;

        int displayRotation = getDisplayRotation();

        // Size of the frame once it is turned to the display orientation
        int outWidth = width;
        int outHeight = height;

        // For example, a 640x480 frame with sensor 90 and display 0 ends up 480x640.
        switch (displayRotation) {
            case 0:
            case 180:
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    // swap
                    outWidth = height;
                    outHeight = width;
                }
                break;
            case 90:
            case 270:
                if ((sensorOrientation == 0 || sensorOrientation == 180)) {
                    // swap
                    outWidth = height;
                    outHeight = width;
                }
                break;
            default:
                com.honeywell.misc.a.d("Display rotation is invalid: " + displayRotation);
        }


        // Sensor 90 with display 0: column x is read from bottom to top into output row x, turning
        // the image a quarter turn clockwise.
        if ((sensorOrientation == 90) && displayRotation == 0) {
            byte[] yuv = new byte[width * height];
            int i = 0;
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--) {
                    yuv[i] = data[width * y + x];
                    i++;
                }
            }
            finalData = yuv;
        } else if ((sensorOrientation == 270) && displayRotation == 0) {
            // Sensor 270 with display 0: input (x, y) goes to output row width-1-x, column y, a
            // quarter turn counter-clockwise.
            byte[] yuv = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    yuv[(width - 1 - x) * height + y] = data[x + y * width];
            }
            finalData = yuv;
        } else if ((sensorOrientation == 90 && displayRotation == 270) || (sensorOrientation == 270 && displayRotation == 90)) {
            // Opposite sensor and display angles: reversing the whole array turns the image half a
            // turn.
            byte[] yuv = new byte[height * width];
            int i = 0;
            for (int x = height * width - 1; x >= 0; x--) {
                yuv[i] = data[x];
                i++;
            }
            finalData = yuv;
        } else if ((sensorOrientation == 90 && displayRotation == 90) || (sensorOrientation == 270 && displayRotation == 270)) {
            // Matching angles need no turn. Any other pair leaves finalData null and no decode is
            // done.
            finalData = data;
        }

        // Runs before the null check, so a pair with no rotation rule stores a null preview frame.
        setPreviewFrame(finalData, outWidth, outHeight, outWidth);
        if(finalData != null){
            // When the callback manager's mode equals a.e and the decode manager's r() holds, the
            // frame is passed on with null results and not decoded; otherwise it is decoded and,
            // if there are results, saved as the analysis frame.
            if (com.honeywell.callbackmanager.a.a() == com.honeywell.callbackmanager.a.e && DecodeManager.c(context).r()) {
                com.honeywell.callbackmanager.a.g(null, finalData, outWidth, outHeight);
            } else {
                d[] results = DecodeManager.c(context).g(finalData, outWidth, outHeight, outWidth);
                if (results.length > 0) {
                    setAnalysisFrame(finalData, outWidth, outHeight, outWidth);
                    com.honeywell.callbackmanager.a.g(results, finalData, outWidth, outHeight);
                }
                else {
                    com.honeywell.plugins.a.f();
                }
            }
        }else{
            com.honeywell.plugins.a.f();
        }
        } catch (Exception e) {
            com.honeywell.misc.a.c(e);
        }
    }

    /**
     * Decodes an unrotated frame and passes the results to the callback manager's f() only when
     * there is at least one; an empty result does nothing.
     */
    private synchronized void decodeAndNotify(byte[] data, int width, int height, int rowStride) {
        d[] results = DecodeManager.c(context).g(data, width, height, rowStride);
        if (results.length > 0) {
            com.honeywell.callbackmanager.a.f(null, results, null);
        } else {
            return;
        }
    }

    /**
     * Sorts every camera id by lens facing; a CameraAccessException is logged and leaves whatever
     * was already added.
     */
    private void enumerateCameras() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontCameraIds.add(id);
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCameraIds.add(id);
                }
            }
        } catch (CameraAccessException e) {
            com.honeywell.misc.a.c(e);
        }
    }

    private void setAnalysisFrame(byte[] data, int width, int height, int rowStride) {
        analysisFrame.a = data;
        analysisFrame.b = width;
        analysisFrame.c = height;
        analysisFrame.d = rowStride;
    }

    private void setPreviewFrame(byte[] data, int width, int height, int rowStride) {
        previewFrame.a = data;
        previewFrame.b = width;
        previewFrame.c = height;
        previewFrame.d = rowStride;
    }

    /**
     * Returns a crop rectangle centred on the active array and 1/ratio of its size, after limiting
     * ratio to the camera's maximum digital zoom.
     */
    private Rect getZoomRegion(double ratio) throws CameraAccessException{
        CameraCharacteristics currentCameraCharacteristics = cameraManager.getCameraCharacteristics(this.cameraId);

        double maxZoom = currentCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        if(ratio > maxZoom)
            ratio = maxZoom;

        Rect clip = currentCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        Rect desired = new Rect();

        // For a 4000x3000 array and ratio 2: centre (2000, 1500), deltas 1000 and 750, so the
        // region is (1000, 750, 3000, 2250).
        int centerX = clip.width() / 2, centerY = clip.height() / 2;
        int deltaX = (int)(0.5f * clip.width() / ratio);
        int deltaY = (int)(0.5f * clip.height() / ratio);

        desired.left = centerX - deltaX;
        desired.top = centerY - deltaY;
        desired.right = centerX + deltaX;
        desired.bottom = centerY + deltaY;

        return desired;
    }

    /**
     * Picks a preview size at least width by height whose whole-number aspect ratio is closest to
     * the target's, searching above and below the target separately. The ratios use integer
     * division, so 1920x1080 and 1440x1080 both give 1.
     */
    private Size chooseAspectSize(Size[] choices, int width, int height, Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        int prevAspectRatio = Math.round(width / height);

        // These start values mean the high side takes the first ratio at or above the target, and
        // the low side any ratio up to it.
        float minDiffHighAspectRatio = Float.MAX_VALUE;
        float minDiffLowAspectRatio = Float.MIN_VALUE;
        // If no option passes either test the result falls back to 1920x1080; the ...Index
        // variables hold heights.
        int highAspectRatioIndex = 1080;
        int highAspectRatioWidth = 1920;
        int lowAspectRatioIndex = 1080;
        int lowAspectRatioWidth = 1920;

        for (Size option : choices) {
            float currentAspectRatioRounded = Math.round(option.getWidth() / option.getHeight());

            // A ratio equal to the target always matches here first and continues, so with several
            // such options the last large enough one in the array wins.
            if (option.getWidth() >= width &&
                    option.getHeight() >= height &&
                    minDiffHighAspectRatio >= currentAspectRatioRounded &&
                    currentAspectRatioRounded >= prevAspectRatio) {

                highAspectRatioWidth = option.getWidth();
                highAspectRatioIndex = option.getHeight();
                minDiffHighAspectRatio = currentAspectRatioRounded;
                continue;
            }

            // Only options whose ratio is below the target, or not chosen above, can reach this
            // test.
            if (option.getWidth() >= width &&
                    option.getHeight() >= height &&
                    minDiffLowAspectRatio <= currentAspectRatioRounded &&
                    currentAspectRatioRounded <= prevAspectRatio) {

                lowAspectRatioWidth = option.getWidth();
                lowAspectRatioIndex = option.getHeight();
                minDiffLowAspectRatio = currentAspectRatioRounded;
            }
        }

        // Example: target 1920x1080 gives ratio 1, a 1920x1080 option gives high ratio 1, so the
        // high gap is 0 against a low gap of nearly 1 and the high size is returned.
        float diffBetweenLows = minDiffHighAspectRatio - prevAspectRatio;
        float diffBetweenHighs = prevAspectRatio - minDiffLowAspectRatio;

        if (diffBetweenLows < diffBetweenHighs) {
            return new Size(highAspectRatioWidth, highAspectRatioIndex);
        }
        return new Size(lowAspectRatioWidth, lowAspectRatioIndex);
    }

    /**
     * Filters the YUV sizes by whole-number aspect ratio and a pixel-count cap that depends on
     * resolutionMode, then takes the largest under AreaComparator.
     */
    private Size chooseSizeByResolution(Size[] choices, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();

        int width = aspectRatio.getWidth();
        int height = aspectRatio.getHeight();

        if (resolutionMode == Resolutions.AUTO) {
            for (Size option : choices) {
                // AUTO keeps the aspect ratio of the chosen preview size and caps the area at
                // 5,000,000 pixels.
                if ((float) Math.round(option.getWidth() / option.getHeight()) == (float) Math.round(width / height) &&
                        (option.getWidth() * option.getHeight()) <= 5_000_000) {
                    bigEnough.add(option);
                }
            }
        } else if (resolutionMode == Resolutions.FULL_HD) {
            bigEnough = new ArrayList<>();
            for (Size option : choices) {
                // Math.round(16 / 9) rounds the integer 1, so this matches any option whose width
                // divided by height is 1; the cap is 1920x1080 in pixels, and 3840x2160 in the UHD
                // branch.
                if ((float) Math.round(option.getWidth() / option.getHeight()) == (float) Math.round(16 / 9) &&
                        (option.getWidth() * option.getHeight()) <= 2_073_600) {
                    bigEnough.add(option);
                }
            }
        } else if (resolutionMode == Resolutions.UHD) {
            bigEnough = new ArrayList<>();
            for (Size option : choices) {
                if ((float) Math.round(option.getWidth() / option.getHeight()) == (float) Math.round(16 / 9) &&
                        (option.getWidth() * option.getHeight()) <= 8_294_400) {
                    bigEnough.add(option);
                }
            }
        }

        // Pick the largest of those, assuming we found any
        if (bigEnough.size() > 0) {
            // AreaComparator decides which of the kept sizes counts as largest.
            return Collections.max(bigEnough, new AreaComparator());
        } else {
            // With nothing kept, for example in a mode with no branch here, the first size the
            // camera lists is used.
            return choices[0];
        }
    }

    /**
     * Creates the single instance on first use and keeps that first context; contexts passed on
     * later calls are ignored.
     */
    public static Camera2Manager getInstance(Context c) {
        if (instance == null)
            instance = new Camera2Manager(c);

        return instance;
    }

    /**
     * Does nothing when a thread already exists, so startCamera can call it on each restart.
     */
    private void startBackgroundThread() {
        try {
            if (backgroundThread != null)
                return;
            backgroundThread = new HandlerThread("Camera_2_Manager");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        } catch (Exception e) {
            com.honeywell.misc.a.d(e.getMessage());
        }
    }

    /**
     * Set by configureTransform with the same scale as the view matrix but without the display
     * rotation.
     */
    private static Matrix previewMatrix;

    /**
     * Configures the necessary {@link Matrix} transformation to `textureView`.
     * This method should be called after the camera output size is determined in
     * setupCameraOutputs and also the size of `textureView` is fixed.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (null == textureView || null == outputSize || null == context) {
            return;
        }
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        int outputWidth = outputSize.getWidth(), outputHeight = outputSize.getHeight();

        if (sensorOrientation == 0)
            sensorOrientation = 0;

        // For example, sensor 90 gives rotation 270; with display 0, 270 % 180 is 90, so below the
        // buffer takes the output size swapped, 1920x1080 becoming 1080x1920.
        int rotation = (360 - sensorOrientation) % 360;

        int displayRotation = getDisplayRotation();
        // The buffer keeps the output size only when rotation and display rotation differ by a
        // multiple of 180.
        float bufferWidth, bufferHeight;
        //if display is upright
        if (((rotation - displayRotation) % 180) == 0) {
            bufferWidth = outputWidth;
            bufferHeight = outputHeight;
        } else {
            bufferWidth = outputHeight;
            bufferHeight = outputWidth;
        }

        float scaleWidth = 1.0f, scaleHeight = 1.0f;

        // wide is true when the view is narrower, relative to its height, than the buffer.
        boolean wide = viewRect.width() / viewRect.height() < bufferWidth / bufferHeight;


        // For example, a 1080x2000 view with a 1080x1920 buffer is wide (0.54 < 0.5625); with
        // sensor 90, scaleWidth = (2000/1080) * (1080/1920), about 1.04, widening the image to
        // fill the view.
        if (wide) {
            if (sensorOrientation == 180 || sensorOrientation == 0) {
                if (displayRotation == 90 || displayRotation == 270) {
                    scaleWidth = (viewRect.height() / viewRect.width()) * (bufferHeight / bufferWidth);
                }
            } else {
                scaleWidth = (viewRect.height() / viewRect.width()) * ((float) outputHeight / outputWidth);
            }
        } else {
            if (sensorOrientation == 180 || sensorOrientation == 0) {
                if (displayRotation == 90 || displayRotation == 270) {
                    scaleHeight = (viewRect.width() / viewRect.height()) * (bufferWidth / bufferHeight);
                }
            } else {
                scaleHeight = (viewRect.width() / viewRect.height()) * ((float) outputWidth / outputHeight);
            }
        }


        PointF scaleFactor = new PointF(scaleWidth, scaleHeight);

        // In landscape both axes are scaled again by the buffer ratio.
        if (displayRotation % 180 != 0) {
            if (wide) {
                scaleFactor.x *= (bufferWidth / bufferHeight);
                scaleFactor.y *= (bufferWidth / bufferHeight);
            } else {
                scaleFactor.x *= (bufferHeight / bufferWidth);
                scaleFactor.y *= (bufferHeight / bufferWidth);
            }
        }

        Matrix matrix = new Matrix();
        previewMatrix = new Matrix();

        matrix.setScale(scaleFactor.x, scaleFactor.y, viewRect.centerX(), viewRect.centerY());
        previewMatrix.setScale(scaleFactor.x, scaleFactor.y, viewRect.centerX(), viewRect.centerY());

        // The counter-rotation is applied around the view centre after scaling, so it does not
        // move the centre.
        if (displayRotation != 0) {
            matrix.postRotate(0 - displayRotation, viewRect.centerX(), viewRect.centerY());
        }

        textureView.setTransform(matrix);
    }

    /**
     * Sets up outputs for the first candidate camera that has a stream configuration map and
     * returns after it; a camera without one is skipped. It sets sensorOrientation, the three
     * sizes, both readers and cameraId.
     */
    private void setupCameraOutputs(int width, int height, Set<String> candidateCameraIds) {
        try {
            targetWidth = width;
            targetHeight = height;

            // Set iteration order decides which camera is tried first when several share a facing.
            for (String cameraId : candidateCameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

                StreamConfigurationMap streamConfigs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (streamConfigs == null) {
                    continue;
                }

                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                int displayRotation = windowManager.getDefaultDisplay().getRotation();

                //noinspection ConstantConditions
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // The requested size is swapped whenever the sensor and the display sit a quarter
                // turn apart, so sizes are compared in sensor orientation.
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        if (sensorOrientation == 90 || sensorOrientation == 270) {
                            // swap
                            int temp = width;
                            width = height;
                            height = temp;
                        }
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        if ((sensorOrientation == 0 || sensorOrientation == 180)) {
                            // swap
                            int temp = width;
                            width = height;
                            height = temp;
                        }
                        break;
                    default:
                        com.honeywell.misc.a.d("Display rotation is invalid: " + displayRotation);
                }

                // The largest YUV size sizes the JPEG reader and the MAX_DOF or forceLargest
                // output.
                largestSize = Collections.max(
                        Arrays.asList(streamConfigs.getOutputSizes(ImageFormat.YUV_420_888)),
                        new AreaComparator());

                previewSize = chooseAspectSize(
                        streamConfigs.getOutputSizes(SurfaceTexture.class),
                        width, height, largestSize);

                // The forceLargest and MAX_DOF branches both use largestSize as the output size.
                if (this.forceLargest) {
                    outputSize = largestSize;
                } else if (this.resolutionMode == Resolutions.MAX_DOF) {
                    outputSize = largestSize;
                } else {
                    outputSize = chooseSizeByResolution(streamConfigs.getOutputSizes(ImageFormat.YUV_420_888), previewSize);
                }

                // maxImages 2 for analysis, 1 for JPEG; the listeners close each image so that the
                // readers do not run out of buffers.
                analysisReader = ImageReader.newInstance(outputSize.getWidth(), outputSize.getHeight(), ImageFormat.YUV_420_888, 2);
                analysisReader.setOnImageAvailableListener(analysisListener, backgroundHandler);

                jpegReader = ImageReader.newInstance(largestSize.getWidth(), largestSize.getHeight(), ImageFormat.JPEG, 1);
                jpegReader.setOnImageAvailableListener(jpegListener, backgroundHandler);
                // cameraId is only set once a camera's outputs are fully built.
                this.cameraId = cameraId;
                return;
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            com.honeywell.misc.a.c(e);
        }
    }

    /**
     * Uses a back camera unless front was asked for or there is none, and otherwise a front
     * camera; frontFacing records the choice. With no cameras nothing changes.
     */
    private void chooseCamera(int width, int height, boolean frontCamera) {
        try {
            if (!frontCamera && !backCameraIds.isEmpty()) {
                setupCameraOutputs(width, height, backCameraIds);
                frontFacing = false;
            } else if (!frontCameraIds.isEmpty()) {
                setupCameraOutputs(width, height, frontCameraIds);
                frontFacing = true;
            }
        } catch (NullPointerException e) {
            com.honeywell.misc.a.c(e);
        }
    }

    /**
     * quitSafely lets queued callbacks finish before the join, then both thread and handler are
     * cleared so that startBackgroundThread makes new ones.
     */
    private void stopBackgroundThread() {
        if (backgroundThread == null)
            return;
        backgroundThread.quitSafely();
        try {
            if (backgroundThread != null) {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            }
        } catch (InterruptedException e) {
            com.honeywell.misc.a.d(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the preview and still requests and then the session; it runs from onOpened, so
     * outputSize and the readers are already set.
     */
    private void createPreviewSession(int template, TextureView textureView) {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        assert texture != null;

        // We configure the size of default buffer to be the size of camera preview we want.
        texture.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());

        // This is the output Surface we need to start preview.
        previewSurface = new Surface(texture);

        try {
            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = cameraDevice.createCaptureRequest(template);
            previewRequestBuilder.addTarget(previewSurface);
            // Both surfaces are targets of one request, so every preview frame also reaches the
            // analysis reader at the same size.
            previewRequestBuilder.addTarget(analysisReader.getSurface());
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, flashEnabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);

            // The crop region goes on the builder before the session exists, so the first
            // repeating request already uses the zoom.
            if (zoomRatio != 1.0)
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, getZoomRegion(zoomRatio));


            // The still request only targets the JPEG reader's surface.
            stillRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            stillRequestBuilder.addTarget(jpegReader.getSurface());

            // Here, we create a CameraCaptureSession for camera preview.
            createCaptureSession(previewSurface);
        } catch (CameraAccessException e) {
            com.honeywell.misc.a.d(e.getMessage());
        } catch (IllegalStateException e) {
            com.honeywell.misc.a.a("IllegalStateException in configureCaptureSession()");
        }
    }


    /**
     * Configures a session over the preview and analysis surfaces, plus the JPEG surface while
     * includeJpegSurface is set.
     */
    private void createCaptureSession(final Surface previewSurface) {
        try {
            List<Surface> imageReaderOutputs;
            if (includeJpegSurface) {
                imageReaderOutputs = Arrays.asList(previewSurface, analysisReader.getSurface(), jpegReader.getSurface());
            } else {
                imageReaderOutputs = Arrays.asList(previewSurface, analysisReader.getSurface());
            }

            cameraDevice.createCaptureSession(imageReaderOutputs,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(final CameraCaptureSession session) {
                            com.honeywell.misc.a.a("Camera capture session configured");
                            // A device closed during configuration leaves cameraDevice null, and
                            // the session is not used.
                            if (null == cameraDevice) {
                                return;
                            }

                            captureSession = session;

                            // The builder is handed over before startPreview builds the request,
                            // so settings placed on it apply to the preview.
                            if (captureListener != null && previewRequestBuilder != null)
                                captureListener.a(previewRequestBuilder);
                            startPreview();

                            // Configuration clears both pending flags, so a later switchCamera can
                            // start another restart.
                            if (restartPending) {
                                restartPending = false;
                            }

                            if (reopenPending) {
                                reopenPending = false;
                            }
                        }

                        @Override
                        public void onConfigureFailed(final CameraCaptureSession session) {
                            com.honeywell.misc.a.d("Could not configure capture session.");

                            if (restartPending) {
                                restartPending = false;
                            }

                            if (reopenPending) {
                                reopenPending = false;
                            }

                            // Retry without the JPEG output
                            if (includeJpegSurface) {
                                // The flag is set before the retry, so a second failure does not
                                // retry again.
                                includeJpegSurface = false;
                                createCaptureSession(previewSurface);
                            }
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            com.honeywell.misc.a.d(e.getMessage());
        } catch (IllegalStateException e) {
            com.honeywell.misc.a.a("IllegalStateException in createCaptureSession()");
        }
    }

    /**
     * Decodes an unrotated frame, stores it as preview frame, and on results also as analysis
     * frame before handing them to the plugins; no result calls plugins f() instead.
     */
    private synchronized void decodeAndPublish(byte[] data, int width, int height, int rowStride) {
        try {
            setPreviewFrame(data, width, height, rowStride);
            d[] results = DecodeManager.c(context).g(data, width, height, rowStride);
            if (results.length > 0) {
                setAnalysisFrame(data, width, height, rowStride);
                com.honeywell.plugins.a.e(results);
            } else {
                com.honeywell.plugins.a.f();
            }

        } catch (Exception e) {
            com.honeywell.misc.a.c(e);
        }
    }

    /**
     * Used when startCamera finds the TextureView not yet available; the camera opens from
     * onSurfaceTextureAvailable.
     */
    private final TextureView.SurfaceTextureListener surfaceListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                                      int width,
                                                      int height) {
                    // Reuses frontFacing, so a surface that comes back reopens the camera last
                    // chosen.
                    openCamera(width, height, frontFacing);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // closeCamera does not clear cameraDevice, so it is cleared here.
                    if (cameraDevice != null) {
                        closeCamera();
                        cameraDevice = null;
                    }
                    // Returning false leaves releasing the SurfaceTexture to the app, as
                    // TextureView defines.
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
                                                        int width,
                                                        int height) {
                    // A size change only refits the transform; outputSize and the session stay as
                    // they are.
                    configureTransform(width, height);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            };

    /**
     * Stored even without a session, and applied by the next createPreviewSession. This request
     * has no capture callback, so afFocused stops updating until startPreview runs again.
     */
    public void setFlashEnabled(boolean enabled) {
        com.honeywell.misc.a.e();
        this.flashEnabled = enabled;

        try {
            // Without a session only the field changes; previewRequestBuilder is expected to exist
            // whenever a session does.
            if (this.captureSession != null) {
                this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), null, backgroundHandler);
            }
        } catch (Exception e) {
            com.honeywell.misc.a.c(e);
        }

    }

    /**
     * Records the wanted facing and closes the camera; onClosed sees restartPending and starts it
     * again. Calls made while a restart is pending are ignored.
     */
    public void switchCamera(boolean front) {
        if (!restartPending) {
            restartPending = true;
            if (front) {
                frontFacing = true;
            } else {
                frontFacing = false;
            }
            this.closeCamera();
        }
    }

    /**
     * Converts the display's Surface.ROTATION constant to degrees, with unknown values as 0;
     * textureView must have been set by startCamera.
     */
    public int getDisplayRotation() {
        int rotation = textureView.getDisplay().getRotation();
        int displayRotation;
        switch (rotation) {
            case Surface.ROTATION_0:
                displayRotation = 0;
                break;
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                displayRotation = 0;
                break;
        }
        return displayRotation;
    }

    /**
     * Handles device state; the lock release in each path pairs with the tryAcquire in openCamera.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The lock is released first so that closeCamera, which also takes it, is not held up
            // by session setup.
            cameraLock.release();
            cameraOpened = true;

            cameraDevice = camera;
            // Uses the template and view stored by startCamera.
            createPreviewSession(template, textureView);
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            cameraLock.release();

            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    // The camera device has encountered a fatal error.
                    com.honeywell.misc.a.d("Camera device has encountered a fatal error.");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    // The camera device is in use already.
                    com.honeywell.misc.a.d("Camera device is in use already.");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    // The camera service has encountered a fatal error.
                    com.honeywell.misc.a.d("Camera service has encountered a fatal error.");
                    break;
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    // The system cannot open the camera device because it has reached the maximum allowed number of in-use camera devices.
                    com.honeywell.misc.a.d("Camera device could not be opened because there are too many other open camera devices.");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    // The system cannot open the camera device because it has been disabled by device policy.
                    com.honeywell.misc.a.d("Camera device could not be opened due to a device policy.");
                    break;
            }
            // With a session already running the preview is restarted on it; otherwise the flags
            // are cleared and the device closed, which stops a restart in onClosed.
            if (captureSession != null) {
                restartPreview();
            } else {
                restartPending = false;
                reopenPending = false;
                camera.close();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            com.honeywell.misc.a.a("Camera device disconnected");
            // After onOpened the permit was already returned, so it is released here only if the
            // open never completed, keeping the semaphore at one permit.
            if (!cameraOpened)
                cameraLock.release();
            // The camera device closed. No further requests can be sent to this camera device.
            // All attempts to reconfigure it will result in an error.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onClosed(CameraDevice camera) {
            cameraOpened = false;
            // The restart is posted to the main looper because this callback runs on the
            // background thread, which closeCamera may already have stopped.
            if (restartPending || reopenPending) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startCamera(template, textureView, frontFacing);
                    }
                });
            }
            super.onClosed(camera);
        }
    };

    public Boolean isCameraOpened() {
        return cameraOpened;
    }

    public boolean getFlashEnabled() {
        com.honeywell.misc.a.e();
        return this.flashEnabled;
    }

    /**
     * Stops the repeating request and starts it again on the same session and builder, which picks
     * up any settings changed on the builder.
     */
    public void restartPreview() {
        this.abortPreview();
        this.startPreview();
    }

    /**
     * Does nothing unless onOpened has run. Taking the lock makes the teardown wait for an open in
     * progress, and cameraOpened is only cleared later in onClosed.
     */
    public void closeCamera() {
        if (!isCameraOpened()) {
            return;
        }
        try {
            cameraLock.acquire();
            com.honeywell.misc.a.e();
            // The session is closed before the device and the readers, and the background thread
            // is stopped after them, so their callbacks can still run on it.
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
            }
            if (this.analysisReader != null) {
                this.analysisReader.close();
                this.analysisReader = null;
            }
            if (this.jpegReader != null) {
                this.jpegReader.close();
                this.jpegReader = null;
            }
            if (this.backgroundThread != null) {
                this.stopBackgroundThread();
            }
            if (this.previewSurface != null) {
                this.previewSurface.release();
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Restarts the repeating preview request with a callback that tracks focus; captureSession and
     * previewRequestBuilder must already exist, as after onConfigured.
     */
    public void startPreview() {
        try {
            this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);

                    if (afState != null) {
                        // afFocused is true only for FOCUSED_LOCKED or PASSIVE_FOCUSED; results
                        // without an AF state leave it unchanged.
                        if (afState != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED && afState != CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                            afFocused = false;
                        } else {
                            afFocused = true;
                        }
                    }
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);

                    if (afState != null) {
                        if (afState != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED && afState != CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                            afFocused = false;
                        } else {
                            afFocused = true;
                        }
                    }
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            com.honeywell.misc.a.d(e.getMessage());
        } catch (IllegalStateException e) {
            com.honeywell.misc.a.a("IllegalStateException in startPreview()");
        }
    }

    /**
     * The session stays open, so startPreview can resume on it.
     */
    public void abortPreview() {
        try {

            // abortCaptures drops pending captures, then stopRepeating ends the preview request.
            if (this.captureSession != null) {
                this.captureSession.abortCaptures();
                this.captureSession.stopRepeating();
            }
        } catch (CameraAccessException e) {
            com.honeywell.misc.a.d(e.getMessage());
        }
    }


    /**
     * Entry point, also run by onClosed when a restart is pending. The template and view are
     * stored for the callbacks, and the background thread must exist before opening because the
     * readers and the device post to its handler.
     */
    public void startCamera(final int template, final TextureView textureView, final boolean frontCamera) {
        this.template = template;
        this.textureView = textureView;

        startBackgroundThread();

        // An available view opens the camera at once; otherwise the surface listener opens it
        // later.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight(), frontCamera);
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    public void setCaptureListener(com.honeywell.barcode.b captureListener) {
        this.captureListener = captureListener;
    }

    public void setContinuousMode(boolean continuousMode) {
        this.continuousMode = continuousMode;
    }

    /**
     * Copies a centred width by height block of a one-byte-per-pixel frame, shrunk to fit the
     * frame. For example, a 1920x1080 frame with a 1080x1080 request gives left 420, top 0 and a
     * 1080x1080 result; a 2000-wide request on a 1920 frame gives left 0 and width 1920.
     */
    public byte[] cropFrame(byte[] data, int frameWidth, int frameHeight, int width, int height) {
        int left = Math.max(((frameWidth - width) / 2), 0);
        int top = Math.max(((frameHeight - height) / 2), 0);

        this.cropWidth = Math.min(width, frameWidth - left);
        this.cropHeight = Math.min(height, frameHeight - top);

        byte[] cut = new byte[cropWidth * cropHeight];

        // Each output row is one contiguous copy starting at (top + i) * frameWidth + left.
        for (int i = 0; i < this.cropHeight; ++i)
            System.arraycopy(data, ((top + i) * frameWidth + left), cut, i * this.cropWidth, cropWidth);

        return cut;
    }

    /**
     * Image listener for the analysis {@link ImageReader}.
     */
    {
        // Gets frames on the background thread, copies the luma plane, centre-crops it and hands
        // it to the executor.
        analysisListener = new ImageReader.OnImageAvailableListener() {

            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = null;
                try {

                    // acquireLatestImage skips older queued images, so a slow consumer always sees
                    // the newest frame.
                    image = reader.acquireLatestImage();

                    // Frames that arrive while a decode is running are closed and dropped.
                    if (image == null || processing) {
                        if (image != null) {
                            image.close();
                        }
                        return;
                    }

                    if (com.honeywell.callbackmanager.a.b()
                            && com.honeywell.callbackmanager.a.a() == com.honeywell.callbackmanager.a.e
                            && com.honeywell.callbackmanager.a.c()) {
                        // In picture mode the frame goes to the capture callback instead of the decoder.
                        if (com.honeywell.callbackmanager.a.c()) {
                            com.honeywell.callbackmanager.a.e(false);
                            com.honeywell.callbackmanager.a.f(image, null, null);
                            image.close();
                        }
                    } else {

                        // In continuous mode a frame is dropped unless the decode manager's p()
                        // holds, and a frame that is decoded first stops the repeating preview.
                        if (DecodeManager.c(context).q() && continuousMode) {
                            if (!DecodeManager.c(context).p()) {
                                image.close();
                                return;
                            } else {
                                abortPreview();
                            }
                        }

                        int w = image.getWidth(), h = image.getHeight();
                        Image.Plane Y = image.getPlanes()[0];
                        int rowStride = Y.getRowStride();

                        // Only the Y plane is copied, so the decoders get a greyscale buffer of
                        // exactly w*h bytes.
                        byte[] pixelData = new byte[w * h];

                        // Read the data into the buffer, accounting for the rowStride
                        for (int y = 0; y < h; y++) {
                            // Rows are read at multiples of rowStride because it can exceed w; for
                            // example, w 1920 with rowStride 1984 starts row 1 at byte 1984 and
                            // copies 1920 bytes.
                            Y.getBuffer().position((y * rowStride));
                            Y.getBuffer().get(pixelData, y * w, w);
                        }
                        Size previewSize = getPreviewViewSize();
                        // Keeps only the centred part of the frame that the TextureView shows.
                        // cropFrame also sets cropWidth and cropHeight, which are copied here as
                        // the size of cropped.
                        final byte[] cropped = cropFrame(pixelData, w, h, previewSize.getWidth(), previewSize.getHeight());
                        final int cropW = cropWidth, cropH = cropHeight;
                        // The task uses final copies of the crop and its size, since cropWidth and
                        // cropHeight are overwritten by the next frame.
                        decodeExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The check and set of processing let one task decode at a time;
                                // the others end without work.
                                if (!processing) {
                                    processing = true;
                                    if (com.honeywell.callbackmanager.a.d()) {
                                        if (!decodingActive) {
                                            decodingActive = true;
                                            decodeFrame(cropped, cropW, cropH, cropW);
                                            decodingActive = false;
                                        }
                                    } else if (com.honeywell.callbackmanager.a.b()
                                            && com.honeywell.callbackmanager.a.a() == com.honeywell.callbackmanager.a.f) {
                                        decodeAndNotify(cropped, cropW, cropH, cropW);
                                    } else {
                                        decodeAndPublish(cropped, cropW, cropH, cropW);
                                    }
                                    processing = false;
                                }
                            }
                        });
                        // The image can be closed at once because the task only uses the copied
                        // bytes.
                        image.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (image != null) {
                        image.close();
                    }
                }
            }
        };

        // Copies the encoded bytes out of the JPEG image and closes it, freeing the reader's
        // single image slot.
        jpegListener = new ImageReader.OnImageAvailableListener() {

            @Override
            public void onImageAvailable(ImageReader reader) {

                Image image = jpegReader.acquireLatestImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                image.close();
            }
        };
    }
}
