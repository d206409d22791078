package ly.img.android.pesdk.ui.video_trim;

/**
 * Strings of the trim tool.
 */
public final class c {
  /** The trim tool's title in the main menu. */
  public static int e = com.alrolio.R.string.vesdk_video_trim_title_name;
}
