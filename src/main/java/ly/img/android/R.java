package ly.img.android;

/**
 * The editor's resources, linked into the app's resource table.
 */
public final class R {
    public static final class drawable {
        public static final int imgly_overlay_none = com.alrolio.R.drawable.imgly_overlay_none;
        public static final int imgly_icon_wait = com.alrolio.R.drawable.imgly_icon_wait;
        public static final int imgly_broken_or_missing_file = com.alrolio.R.drawable.imgly_broken_or_missing_file;
    }
}
