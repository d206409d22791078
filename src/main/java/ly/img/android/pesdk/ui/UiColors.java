package ly.img.android.pesdk.ui;

import com.alrolio.R;

/**
 * Colour resources of the editor's widgets.
 */
public final class UiColors {
  public static int tooltipBackground = R.color.imgly_tooltip_background;
  public static int tooltipText = R.color.imgly_tooltip_text;
}
