package ly.img.android.pesdk.ui.adjustment;

/**
 * Layouts of the adjustment tool.
 */
public final class AdjustmentResIds {
  public static int adjustment_tool_panel = com.alrolio.R.layout.imgly_adjustment_tool_panel;
}
