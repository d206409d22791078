/*
 * Collects layout resource identifiers for the sticker tool, five as fixed numbers and four read
 * from the generated R class.
 */
package ly.img.android.pesdk.ui.sticker;

public final class StickerLayouts {
    public static int stickerLayout1 = 2131558529;
    public static int stickerLayout2 = 2131558530;
    public static int stickerLayout3 = 2131558531;
    public static int stickerLayout4 = 2131558547;
    public static int stickerLayout5 = 2131558548;
  /**
   * Names the tool panels and items read.
   */
  public static int STICKER_LAYOUT2 = com.alrolio.R.layout.imgly_sticker_sticker_layout2;
  public static int addStickerItemLayout = com.alrolio.R.layout.imgly_sticker_add_sticker_item_layout;
  public static int stickerGroupItemLayout = com.alrolio.R.layout.imgly_sticker_sticker_group_item_layout;
  public static int stickerItemLayout = com.alrolio.R.layout.imgly_sticker_sticker_item_layout;
}
