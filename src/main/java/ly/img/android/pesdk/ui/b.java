package ly.img.android.pesdk.ui;

/**
 * Icons of the editor's accept and cancel buttons.
 */
public class b {
  /** Cancel (close at the main menu). */
  public static int c = com.alrolio.R.drawable.imgly_icon_cancel;
  /** Accept a tool's changes. */
  public static int d = com.alrolio.R.drawable.imgly_icon_accept;
  /** Save the edit, at the main menu. */
  public static int D = com.alrolio.R.drawable.imgly_icon_save;
}
