/*
 * Exposes view ids for the overlay UI as public static int fields. Each field is copied from a
 * generated R.id entry, or set to a fixed number, when the class loads. The fields are not final,
 * so they are not compile-time constants; each read takes the value held at run time.
 */
package ly.img.android.pesdk.ui.overlay;

public final class OverlayIds {
  public static int stickerOverlay = R.id.stickerOverlay;
  public static int selectionOverlay = R.id.selectionOverlay;
  public static int demandItemBackground = R.id.demandItemBackground;
  public static int textDesignOverlay = R.id.textDesignOverlay;
  public static int textDesignEditTextBackground = R.id.textDesignEditTextBackground;
  public static int demandItemPaging = R.id.demandItemPaging;
  public static int inRoundBorder = R.id.inRoundBorder;
  public static int inRectBorder = R.id.inRectBorder;
  public static int textTransformOverlay = R.id.textTransformOverlay;
  /**
   * Names the tool panels and items read.
   */
  public static int blendModeList = com.alrolio.R.id.imgly_overlay_blend_mode_list;
  public static int seekSlider = 2131362628;
  public static int topBar = com.alrolio.R.id.imgly_overlay_top_bar;
}
