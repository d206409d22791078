package ly.img.android.pesdk.ui.focus;

/**
 * Non-final static field, so its value is read at runtime, never inlined.
 */
public final class FocusLayout {
  public static int focusLayout = 2131558540;
  /**
   * Names the tool panels and items read.
   */
  public static int focusToolPanel = 2131558540;
}
