package ly.img.android.pesdk.backend.camera;

/**
 * The camera module's resources, linked into the app's resource table.
 */
public final class R {
    public static final class styleable {
        public static int[] CameraView = com.alrolio.R.styleable.CameraView;
        public static int CameraView_topViewId = com.alrolio.R.styleable.CameraView_topViewId;
        public static int CameraView_bottomViewId = com.alrolio.R.styleable.CameraView_bottomViewId;
    }
}
