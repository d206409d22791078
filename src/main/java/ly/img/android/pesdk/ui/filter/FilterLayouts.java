package ly.img.android.pesdk.ui.filter;

/**
 * Non-final static ints, so each read fetches the current value.
 */
public final class FilterLayouts {
  public static int filterItemLayout = 2131558517;
  public static int filterGridLayout = 2131558518;
  public static int filterPanelLayout = 2131558539;
  /**
   * Names the tool panels and items read.
   */
  public static int filterToolPanel = 2131558539;
}
