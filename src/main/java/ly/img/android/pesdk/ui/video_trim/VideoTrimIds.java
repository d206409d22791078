/*
 * Maps names for the trim panel's views to the resource ids that the panel's code looks up: the
 * slider, the play toggle and both time texts.
 */
package ly.img.android.pesdk.ui.video_trim;

/**
 * The views of the trim panel's layout.
 */
public final class VideoTrimIds {
  public static int trimSlider = com.alrolio.R.id.imgly_video_trim_slider;
  public static int playToggle = com.alrolio.R.id.imgly_video_trim_play_toggle;
  public static int startTimeText = com.alrolio.R.id.imgly_video_trim_start_time;
  public static int endTimeText = com.alrolio.R.id.imgly_video_trim_end_time;
}
