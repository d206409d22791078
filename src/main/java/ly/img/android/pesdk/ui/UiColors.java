package ly.img.android.pesdk.ui;

import com.alrolio.R;

/**
 * Colour resources of the editor's widgets.
 */
public final class UiColors {
  public static int tooltipBackground = R.color.imgly_tooltip_background;
  public static int tooltipText = R.color.imgly_tooltip_text;
  public static int timeLineThumb = R.color.imgly_time_line_thumb;
  public static int rangeThumb = R.color.imgly_range_thumb;
  public static int rangeThumbDefault = R.color.imgly_range_thumb_default;
  public static int rangeThumbLimitReached = R.color.imgly_range_thumb_limit_reached;
  public static int rangeThumbMarkLimit = R.color.imgly_range_thumb_mark_limit;
  public static int durationTimeBackground = R.color.imgly_duration_time_background;
  public static int durationTimeText = R.color.imgly_duration_time_text;
  public static int selectedArea = R.color.imgly_selected_area;
}
