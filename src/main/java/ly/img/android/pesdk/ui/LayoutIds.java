package ly.img.android.pesdk.ui;

import com.alrolio.R;

/**
 * Layouts of the editor's popups and list items.
 */
public final class LayoutIds {
  public static int confirmPopup = R.layout.imgly_popup_confirm;
  public static int errorPopup = R.layout.imgly_popup_error;
  public static int namedPanelItem = R.layout.imgly_list_item_named;
}
