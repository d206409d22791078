/*
 * Holds the focus button view id as a public, non-final static int.
 */
package ly.img.android.pesdk.ui.focus;

public final class FocusIds {
  public static int focusButton = 2131362628;
}
