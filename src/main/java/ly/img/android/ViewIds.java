package ly.img.android;

/**
 * Ids the editor gives to views it adds in code.
 */
public final class ViewIds {
  public static int confirmPopupView = com.alrolio.R.id.imgly_confirm_popup_view;
  public static int errorPopupView = com.alrolio.R.id.imgly_error_popup_view;
}
