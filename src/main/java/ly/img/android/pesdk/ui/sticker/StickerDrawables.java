/*
 * Collects int drawable resource identifiers for the sticker tool, three as fixed numbers and
 * three copied from the generated R class when this class is first initialized.
 */
package ly.img.android.pesdk.ui.sticker;

public final class StickerDrawables {
    public static int stickerDrawable1 = 2131231524;
    public static int stickerDrawable2 = 2131231529;
    public static int stickerDrawable3 = 2131231532;
  /**
   * Names the tool panels and items read.
   */
  public static int imageForOption10 = com.alrolio.R.drawable.imgly_sticker_image_for_option10;
  public static int imageForOption11 = com.alrolio.R.drawable.imgly_sticker_image_for_option11;
  public static int imageForOption12 = com.alrolio.R.drawable.imgly_sticker_image_for_option12;
}
