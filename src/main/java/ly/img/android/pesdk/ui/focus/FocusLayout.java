package ly.img.android.pesdk.ui.focus;

/**
 * Non-final static field, so its value is read at runtime, never inlined.
 */
public final class FocusLayout {
  public static int focusLayout = 2131558540;
}
