package ly.img.android.pesdk.ui.video_trim;

/**
 * The video trim module's resources, linked into the app's resource table.
 */
public final class R {
  public static final class styleable {
    public static final int[] TrimSlider = com.alrolio.R.styleable.TrimSlider;
    public static final int TrimSlider_advancedInformationMode = com.alrolio.R.styleable.TrimSlider_advancedInformationMode;
    public static final int TrimSlider_showTimeInMinLabel = com.alrolio.R.styleable.TrimSlider_showTimeInMinLabel;
    public static final int TrimSlider_showTimeInMaxLabel = com.alrolio.R.styleable.TrimSlider_showTimeInMaxLabel;
    public static final int TrimSlider_targetFrameImageAspect = com.alrolio.R.styleable.TrimSlider_targetFrameImageAspect;
    public static final int TrimSlider_timeLineOutsideAlpha = com.alrolio.R.styleable.TrimSlider_timeLineOutsideAlpha;
    public static final int TrimSlider_timeLineThumpPadding = com.alrolio.R.styleable.TrimSlider_timeLineThumpPadding;
    public static final int TrimSlider_timeLineThumbWidth = com.alrolio.R.styleable.TrimSlider_timeLineThumbWidth;
    public static final int TrimSlider_timeLineRangeCornerRadius = com.alrolio.R.styleable.TrimSlider_timeLineRangeCornerRadius;
    public static final int TrimSlider_timeLineRangeThumbWidth = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbWidth;
    public static final int TrimSlider_timeLineRangeBorderThickness = com.alrolio.R.styleable.TrimSlider_timeLineRangeBorderThickness;
    public static final int TrimSlider_timeLineRangeThumbMarkWidth = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbMarkWidth;
    public static final int TrimSlider_timeLineRangeThumbMarkHeight = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbMarkHeight;
    public static final int TrimSlider_timeLineRangeThumbMarkThickness = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbMarkThickness;
    public static final int TrimSlider_timeLineRangeThumbTouchOffset = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbTouchOffset;
    public static final int TrimSlider_accelerationOffset = com.alrolio.R.styleable.TrimSlider_accelerationOffset;
    public static final int TrimSlider_rubberBandOffset = com.alrolio.R.styleable.TrimSlider_rubberBandOffset;
    public static final int TrimSlider_displayFrameInsteadOfFractionOfSecond = com.alrolio.R.styleable.TrimSlider_displayFrameInsteadOfFractionOfSecond;
    public static final int TrimSlider_limitReachedColorAnimationTime = com.alrolio.R.styleable.TrimSlider_limitReachedColorAnimationTime;
    public static final int TrimSlider_timeLineThumbColor = com.alrolio.R.styleable.TrimSlider_timeLineThumbColor;
    public static final int TrimSlider_timeLineRangeThumbHasDefaultColor = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbHasDefaultColor;
    public static final int TrimSlider_timeLineRangeThumbLimitReachedColor = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbLimitReachedColor;
    public static final int TrimSlider_timeLineRangeThumbMarkLimitColor = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbMarkLimitColor;
    public static final int TrimSlider_timeLineRangeThumbColor = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbColor;
    public static final int TrimSlider_timeLineRangeThumbMarkColor = com.alrolio.R.styleable.TrimSlider_timeLineRangeThumbMarkColor;
    public static final int TrimSlider_durationTimeBackgroundColor = com.alrolio.R.styleable.TrimSlider_durationTimeBackgroundColor;
    public static final int TrimSlider_durationTimeTextColor = com.alrolio.R.styleable.TrimSlider_durationTimeTextColor;
    public static final int TrimSlider_timeLineSelectedAreaColor = com.alrolio.R.styleable.TrimSlider_timeLineSelectedAreaColor;
    public static final int TrimSlider_autoZoomEnabled = com.alrolio.R.styleable.TrimSlider_autoZoomEnabled;
    public static final int TrimSlider_pauseWhenSeeking = com.alrolio.R.styleable.TrimSlider_pauseWhenSeeking;
    public static final int TrimSlider_drawInsideSelectedArea = com.alrolio.R.styleable.TrimSlider_drawInsideSelectedArea;
    public static final int TrimSlider_drawOutsideSelectedArea = com.alrolio.R.styleable.TrimSlider_drawOutsideSelectedArea;
    public static final int TrimSlider_interpolateIndicatorColor = com.alrolio.R.styleable.TrimSlider_interpolateIndicatorColor;
  }

  public static final class string {
    public static final int trim_slider_time_format = com.alrolio.R.string.trim_slider_time_format;
    public static final int trim_slider_min_duration_label = com.alrolio.R.string.trim_slider_min_duration_label;
    public static final int trim_slider_max_duration_label = com.alrolio.R.string.trim_slider_max_duration_label;
    public static final int trim_slider_duration_too_short = com.alrolio.R.string.trim_slider_duration_too_short;
  }
}
