/*
 * Holds view ids for the text-design tool, mostly fixed numbers plus one input field read from the
 * generated R class.
 */
package ly.img.android.pesdk.ui.text_design;

public final class TextDesignIds {
    public static int textDesignId1 = 2131362043;
    public static int textDesignId2 = 2131362071;
    public static int textDesignId3 = 2131362074;
    public static int textDesignId4 = 2131362307;
    public static int textDesignId5 = 2131362572;
    public static int textDesignId6 = 2131362600;
    public static int textDesignId7 = 2131362603;
    public static int textDesignId8 = 2131362745;
  /**
   * Names the tool panels and items read.
   */
  public static int quickOptionListView = 2131362572;
  public static int textInputField = com.alrolio.R.id.imgly_text_design_text_input_field;
}
