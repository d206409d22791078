/*
 * Holds string resource identifiers for the text-design tool: twenty-six numbered fields with
 * fixed values and named fields copied from the generated R class when the class initializes. Its
 * fixed values start at 2131952516, one past StickerStrings.stickerString18, and end at
 * 2131952545, one before TextStrings.textString1.
 */
package ly.img.android.pesdk.ui.text_design;

public final class TextDesignStrings {
    /**
     * Values climb with the suffix but skip some numbers: 1 to 12 are 2131952516 to 2131952527, 13
     * is 2131952529 rather than 2131952528, 13 to 21 run to 2131952537, 22 and 23 are 2131952540
     * and 2131952541, and 24 to 26 are 2131952543 to 2131952545.
     */
    public static int textDesignString1 = 2131952516;
    public static int textDesignString10 = 2131952525;
    public static int textDesignString11 = 2131952526;
    public static int textDesignString12 = 2131952527;
    public static int textDesignString13 = 2131952529;
    public static int textDesignString14 = 2131952530;
    public static int textDesignString15 = 2131952531;
    public static int textDesignString16 = 2131952532;
    public static int textDesignString17 = 2131952533;
    public static int textDesignString18 = 2131952534;
    public static int textDesignString19 = 2131952535;
    public static int textDesignString2 = 2131952517;
    public static int textDesignString20 = 2131952536;
    public static int textDesignString21 = 2131952537;
    public static int textDesignString22 = 2131952540;
    public static int textDesignString23 = 2131952541;
    public static int textDesignString24 = 2131952543;
    public static int textDesignString25 = 2131952544;
    public static int textDesignString26 = 2131952545;
    public static int textDesignString3 = 2131952518;
    public static int textDesignString4 = 2131952519;
    public static int textDesignString5 = 2131952520;
    public static int textDesignString6 = 2131952521;
    public static int textDesignString7 = 2131952522;
    public static int textDesignString8 = 2131952523;
    public static int textDesignString9 = 2131952524;
  /**
   * Names the tool panels and items read.
   */
  public static int blocks = com.alrolio.R.string.imgly_text_design_blocks;
  public static int blocksCondensed = com.alrolio.R.string.imgly_text_design_blocks_condensed;
  public static int celebrateSimple = com.alrolio.R.string.imgly_text_design_celebrate_simple;
  /**
   * colorOptionName, toggleOption and videoOption have no field of the same name in
   * TextDesignDrawables.
   */
  public static int colorOptionName = com.alrolio.R.string.imgly_text_design_color_option_name;
  public static int equalWidth = com.alrolio.R.string.imgly_text_design_equal_width;
  public static int equalWidthFat = com.alrolio.R.string.imgly_text_design_equal_width_fat;
  public static int layout = com.alrolio.R.string.imgly_text_design_layout;
  public static int masked = com.alrolio.R.string.imgly_text_design_masked;
  public static int maskedBadge = com.alrolio.R.string.imgly_text_design_masked_badge;
  public static int multiline = com.alrolio.R.string.imgly_text_design_multiline;
  public static int particles = com.alrolio.R.string.imgly_text_design_particles;
  public static int rotated = com.alrolio.R.string.imgly_text_design_rotated;
  public static int secondaryOption = com.alrolio.R.string.imgly_text_design_secondary_option;
  public static int speechBubble = com.alrolio.R.string.imgly_text_design_speech_bubble;
  public static int speechBubbleComic = com.alrolio.R.string.imgly_text_design_speech_bubble_comic;
  public static int sunshine = com.alrolio.R.string.imgly_text_design_sunshine;
  public static int toggleOption = com.alrolio.R.string.imgly_text_design_toggle_option;
  public static int variant = com.alrolio.R.string.imgly_text_design_variant;
  public static int videoOption = com.alrolio.R.string.imgly_text_design_video_option;
  public static int watercolor = com.alrolio.R.string.imgly_text_design_watercolor;
}
