package ly.img.android.pesdk.ui;

/**
 * Labels of the main menu.
 */
public class e {
  /** Quick option: remove the background. */
  public static int c = com.alrolio.R.string.imgly_remove_background_label;
  /** Title of the main menu (also the label of its video quick options). */
  public static int J = com.alrolio.R.string.imgly_main_menu_title;
}
