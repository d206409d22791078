/*
 * Holds layout resource identifiers for the text-design tool, fixed numbers plus two panels read
 * from the generated R class.
 */
package ly.img.android.pesdk.ui.text_design;

public final class TextDesignLayouts {
    public static int textDesignLayout1 = 2131558532;
    public static int textDesignLayout2 = 2131558550;
    public static int textDesignLayout3 = 2131558552;
  /**
   * Names the tool panels and items read.
   */
  public static int textDesignItemLayout = 2131558532;
  public static int textDesignOptionPanel = 2131558552;
  public static int textDesignLayoutPanel = com.alrolio.R.layout.imgly_text_design_layout_panel;
  public static int textDesignLegacyPanel = com.alrolio.R.layout.imgly_text_design_legacy_panel;
}
