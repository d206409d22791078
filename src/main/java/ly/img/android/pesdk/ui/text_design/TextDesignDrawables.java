/*
 * Gathers drawable resource identifiers for the text-design tool in two groups: twenty-one
 * numbered fields with fixed values and twenty-one named fields copied from the generated R class
 * when the class initializes. The named group shares many field names with TextDesignStrings, so
 * one design name can look up both its image and its label.
 */
package ly.img.android.pesdk.ui.text_design;

public final class TextDesignDrawables {
    /**
     * The fixed values do not form one run: textDesignDrawable1 and 2 are 2131231515 and
     * 2131231516, 3 to 5 are 2131231542 to 2131231544, 6 to 17 are 2131231575 to 2131231586, and
     * 18 to 21 skip 2131231587 to start at 2131231588, so a suffix cannot be turned into a value
     * by one offset.
     */
    public static int textDesignDrawable1 = 2131231515;
    public static int textDesignDrawable10 = 2131231579;
    public static int textDesignDrawable11 = 2131231580;
    public static int textDesignDrawable12 = 2131231581;
    public static int textDesignDrawable13 = 2131231582;
    public static int textDesignDrawable14 = 2131231583;
    public static int textDesignDrawable15 = 2131231584;
    public static int textDesignDrawable16 = 2131231585;
    public static int textDesignDrawable17 = 2131231586;
    public static int textDesignDrawable18 = 2131231588;
    public static int textDesignDrawable19 = 2131231589;
    public static int textDesignDrawable2 = 2131231516;
    public static int textDesignDrawable20 = 2131231590;
    public static int textDesignDrawable21 = 2131231591;
    public static int textDesignDrawable3 = 2131231542;
    public static int textDesignDrawable4 = 2131231543;
    public static int textDesignDrawable5 = 2131231544;
    public static int textDesignDrawable6 = 2131231575;
    public static int textDesignDrawable7 = 2131231576;
    public static int textDesignDrawable8 = 2131231577;
    public static int textDesignDrawable9 = 2131231578;
  /**
   * Names the tool panels and items read.
   */
  public static int alternateImage = com.alrolio.R.drawable.imgly_text_design_alternate_image;
  public static int blocks = com.alrolio.R.drawable.imgly_text_design_blocks;
  public static int blocksCondensed = com.alrolio.R.drawable.imgly_text_design_blocks_condensed;
  public static int celebrateSimple = com.alrolio.R.drawable.imgly_text_design_celebrate_simple;
  /**
   * colorFillBitmap, colorFillGrayBitmap, alternateImage and normalImage have no field of the same
   * name in TextDesignStrings.
   */
  public static int colorFillBitmap = com.alrolio.R.drawable.imgly_text_design_color_fill_bitmap;
  public static int colorFillGrayBitmap = com.alrolio.R.drawable.imgly_text_design_color_fill_gray_bitmap;
  public static int equalWidth = com.alrolio.R.drawable.imgly_text_design_equal_width;
  public static int equalWidthFat = com.alrolio.R.drawable.imgly_text_design_equal_width_fat;
  public static int layout = com.alrolio.R.drawable.imgly_text_design_layout;
  public static int masked = com.alrolio.R.drawable.imgly_text_design_masked;
  public static int maskedBadge = com.alrolio.R.drawable.imgly_text_design_masked_badge;
  public static int multiline = com.alrolio.R.drawable.imgly_text_design_multiline;
  public static int normalImage = com.alrolio.R.drawable.imgly_text_design_normal_image;
  public static int particles = com.alrolio.R.drawable.imgly_text_design_particles;
  public static int rotated = com.alrolio.R.drawable.imgly_text_design_rotated;
  public static int secondaryOption = com.alrolio.R.drawable.imgly_text_design_secondary_option;
  public static int speechBubble = com.alrolio.R.drawable.imgly_text_design_speech_bubble;
  public static int speechBubbleComic = com.alrolio.R.drawable.imgly_text_design_speech_bubble_comic;
  public static int sunshine = com.alrolio.R.drawable.imgly_text_design_sunshine;
  public static int variant = com.alrolio.R.drawable.imgly_text_design_variant;
  public static int watercolor = com.alrolio.R.drawable.imgly_text_design_watercolor;
}
