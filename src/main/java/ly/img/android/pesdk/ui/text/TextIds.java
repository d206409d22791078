/*
 * Holds view ids for the text tool, nine fixed and three read from the generated R class.
 */
package ly.img.android.pesdk.ui.text;

public final class TextIds {
    public static int textId1 = 2131361956;
    public static int textId2 = 2131362071;
    public static int textId3 = 2131362074;
    /**
     * Same value as StickerIds.stickerId2; textId6 likewise equals StickerIds.stickerId4 and
     * TextDesignIds.quickOptionListView, so these fields name the same view id.
     */
    public static int textId4 = 2131362213;
    public static int textId5 = 2131362330;
    public static int textId6 = 2131362572;
    public static int textId7 = 2131362600;
    public static int textId8 = 2131362742;
    public static int textId9 = 2131362745;
  /**
   * Names the tool panels and items read.
   */
  public static int textContent = com.alrolio.R.id.imgly_text_text_content;
  public static int textInputField = com.alrolio.R.id.imgly_text_text_input_field;
  public static int textOptions = com.alrolio.R.id.imgly_text_text_options;
}
