package wix.com.mediamanager;

import com.alrolio.R;

/**
 * Drawable ids of the in-app camera's controls.
 */
public final class MediaDrawables {
    /** Round background of the small control buttons. */
    public static int mediaDrawable0 = R.drawable.media_control_background;
    /** Session switch while the video session is shown. */
    public static int mediaDrawable3 = R.drawable.media_session_video;
    public static int mediaDrawable5 = R.drawable.media_flash_auto;
    public static int mediaDrawable6 = R.drawable.media_flash_off;
    public static int mediaDrawable7 = R.drawable.media_flash_torch;
    public static int mediaDrawable8 = R.drawable.media_retake;
    public static int mediaDrawable9 = R.drawable.media_switch_facing;
    /** Session switch while the picture session is shown. */
    public static int mediaDrawable10 = R.drawable.media_session_picture;
    public static int ROUNDED_CORNERS_GREEN_RECORD_BTN = R.drawable.media_record_green;
    public static int ROUNDED_CORNERS_RED_RECORD_BTN = R.drawable.media_record_red;
    public static int ROUNDED_DONE_ICON = R.drawable.media_done;
}
