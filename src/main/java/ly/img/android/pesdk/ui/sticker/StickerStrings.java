/*
 * Maps sticker-tool string resources to int fields, one numbered run of fixed values plus named
 * fields copied from the generated R class, for panels and items to pass where a string resource
 * id is expected.
 */
package ly.img.android.pesdk.ui.sticker;

/**
 * Every field is public static but not final, so none is a constant expression: none can serve as
 * a switch case label or an annotation value, and any code can reassign one.
 */
public final class StickerStrings {
    /**
     * Fields are declared in name order, so stickerString10 to 18 sit between 1 and 2, but the
     * values rise with the numeric suffix without gaps: stickerString1 is 2131952498,
     * stickerString2 is 2131952499, and stickerString10 is 2131952498 + 9 = 2131952507, up to
     * stickerString18 at 2131952515.
     */
    public static int stickerString1 = 2131952498;
    public static int stickerString10 = 2131952507;
    public static int stickerString11 = 2131952508;
    public static int stickerString12 = 2131952509;
    public static int stickerString13 = 2131952510;
    public static int stickerString14 = 2131952511;
    public static int stickerString15 = 2131952512;
    public static int stickerString16 = 2131952513;
    public static int stickerString17 = 2131952514;
    public static int stickerString18 = 2131952515;
    public static int stickerString2 = 2131952499;
    public static int stickerString3 = 2131952500;
    public static int stickerString4 = 2131952501;
    public static int stickerString5 = 2131952502;
    public static int stickerString6 = 2131952503;
    public static int stickerString7 = 2131952504;
    public static int stickerString8 = 2131952505;
    public static int stickerString9 = 2131952506;
  /**
   * Names the tool panels and items read.
   */
  public static int addStickerTitle = com.alrolio.R.string.imgly_sticker_add_sticker_title;
  public static int labelAdd = com.alrolio.R.string.imgly_sticker_label_add;
  public static int labelDelete = com.alrolio.R.string.imgly_sticker_label_delete;
  public static int labelFlip = com.alrolio.R.string.imgly_sticker_label_flip;
  public static int labelOptionToggle = com.alrolio.R.string.imgly_sticker_label_option_toggle;
  public static int labelPersonalCategory = com.alrolio.R.string.imgly_sticker_label_personal_category;
  public static int labelToFront = com.alrolio.R.string.imgly_sticker_label_to_front;
  public static int titleForOption0 = com.alrolio.R.string.imgly_sticker_title_for_option0;
  public static int titleForOption10 = com.alrolio.R.string.imgly_sticker_title_for_option10;
  public static int titleForOption11 = com.alrolio.R.string.imgly_sticker_title_for_option11;
  public static int titleForOption12 = com.alrolio.R.string.imgly_sticker_title_for_option12;
  public static int titleForOption13 = com.alrolio.R.string.imgly_sticker_title_for_option13;
  public static int titleForOption14 = com.alrolio.R.string.imgly_sticker_title_for_option14;
  public static int titleForOption16 = com.alrolio.R.string.imgly_sticker_title_for_option16;
  public static int titleForOption1And2 = com.alrolio.R.string.imgly_sticker_title_for_option1_and2;
  public static int titleForOption3 = com.alrolio.R.string.imgly_sticker_title_for_option3;
  public static int titleForOption4 = com.alrolio.R.string.imgly_sticker_title_for_option4;
  public static int titleForOption5 = com.alrolio.R.string.imgly_sticker_title_for_option5;
  public static int titleForOption6 = com.alrolio.R.string.imgly_sticker_title_for_option6;
  public static int titleForOption7 = com.alrolio.R.string.imgly_sticker_title_for_option7;
}
