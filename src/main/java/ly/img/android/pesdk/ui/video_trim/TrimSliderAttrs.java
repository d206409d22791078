package ly.img.android.pesdk.ui.video_trim;

/**
 * Attributes of the trim slider that tools set in code (indices into R.styleable.TrimSlider).
 */
public final class TrimSliderAttrs {

  /**
   * Whether the slider edits the selected sprite layer's start and end time.
   */
  public static int spriteDurationMode = com.alrolio.R.styleable.TrimSlider_spriteDurationMode;
}
