package ly.img.android.pesdk.ui;

import com.alrolio.R;

/**
 * View ids of the editor's panels, popups and list items.
 */
public final class PanelIds {
  public static int title = R.id.imgly_title;
  public static int content = R.id.imgly_content;
  public static int agreeButton = R.id.imgly_agree_button;
  public static int disagreeButton = R.id.imgly_disagree_button;
  public static int popupBackground = R.id.imgly_popup_background;
  public static int label = R.id.imgly_label;
}
