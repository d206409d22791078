/*
 * Holds string resource identifiers for the text tool, eighteen fixed numbers plus one read from
 * the generated R class.
 */
package ly.img.android.pesdk.ui.text;

public final class TextStrings {
    /**
     * Values rise by one from textString1 at 2131952546 to textString13 at 2131952558, then
     * textString14 jumps to 2131952560, so value minus 2131952546 equals suffix minus one only up
     * to 13; textString18 ends the run at 2131952564.
     */
    public static int textString1 = 2131952546;
    public static int textString10 = 2131952555;
    public static int textString11 = 2131952556;
    public static int textString12 = 2131952557;
    public static int textString13 = 2131952558;
    public static int textString14 = 2131952560;
    public static int textString15 = 2131952561;
    public static int textString16 = 2131952562;
    public static int textString17 = 2131952563;
    public static int textString18 = 2131952564;
    public static int textString2 = 2131952547;
    public static int textString3 = 2131952548;
    public static int textString4 = 2131952549;
    public static int textString5 = 2131952550;
    public static int textString6 = 2131952551;
    public static int textString7 = 2131952552;
    public static int textString8 = 2131952553;
    public static int textString9 = 2131952554;
  /**
   * Names the tool panels and items read.
   */
  public static int toggleOptionText = com.alrolio.R.string.imgly_text_toggle_option_text;
}
