package ly.img.android.pesdk.ui.focus;

/**
 * Non-final static ints, so each read fetches the current value.
 */
public final class FocusDrawables {
  public static int focusFreeIcon = 2131231470;
  public static int focusCenterIcon = 2131231473;
  public static int focusTiltIcon = 2131231476;
  public static int focusTopIcon = 2131231479;
  public static int focusBottomIcon = 2131231482;
}
