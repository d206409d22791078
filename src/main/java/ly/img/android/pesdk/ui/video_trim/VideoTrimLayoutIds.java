package ly.img.android.pesdk.ui.video_trim;

/**
 * The trim panel's layout.
 */
public final class VideoTrimLayoutIds {
  public static int videoTrimPanel = com.alrolio.R.layout.imgly_panel_tool_video_trim;
}
