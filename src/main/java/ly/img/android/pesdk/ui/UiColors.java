/*
 * Gives colour resource ids of the tooltip, duration label and trim slider short Java names, read
 * from the generated R class at class initialisation.
 */
package ly.img.android.pesdk.ui;

/**
 * Colours of the tooltip and the trim slider.
 */
public class UiColors {
    /**
     * These ints are resource ids, not ARGB values; a Context or Resources must resolve each one.
     */
    public static int durationTimeBackground = com.alrolio.R.color.imgly_ui_color_duration_time_background;
    public static int durationTimeText = com.alrolio.R.color.imgly_ui_color_duration_time_text;
    public static int rangeThumb = com.alrolio.R.color.imgly_ui_color_range_thumb;
    public static int rangeThumbDefault = com.alrolio.R.color.imgly_ui_color_range_thumb_default;
    public static int rangeThumbLimitReached = com.alrolio.R.color.imgly_ui_color_range_thumb_limit_reached;
    public static int rangeThumbMarkLimit = com.alrolio.R.color.imgly_ui_color_range_thumb_mark_limit;
    public static int selectedArea = com.alrolio.R.color.imgly_ui_color_selected_area;
    public static int timeLineThumb = com.alrolio.R.color.imgly_ui_color_time_line_thumb;
    public static int tooltipBackground = com.alrolio.R.color.imgly_ui_color_tooltip_background;
    /**
     * Public and not final, so code may swap any of them before use.
     */
    public static int tooltipText = com.alrolio.R.color.imgly_ui_color_tooltip_text;
}
