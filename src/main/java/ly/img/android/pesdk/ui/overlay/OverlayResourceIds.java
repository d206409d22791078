/*
 * Exposes resource ids as public static int fields. The first group holds fixed integers under
 * names kept as they stand. The second group takes the string resources for the blend mode labels,
 * one field per mode, from color burn to soft light.
 */
package ly.img.android.pesdk.ui.overlay;

public final class OverlayResourceIds {
  /**
   * Unlike the fields below, these hold plain numbers rather than R references, so they keep their
   * values whatever the generated R class contains.
   */
  public static int res0x7f130360 = 2131952480;
  public static int res0x7f130361 = 2131952481;
  public static int res0x7f130362 = 2131952482;
  public static int res0x7f130363 = 2131952483;
  public static int res0x7f130364 = 2131952484;
  public static int res0x7f130365 = 2131952485;
  public static int res0x7f130366 = 2131952486;
  public static int res0x7f130367 = 2131952487;
  public static int res0x7f130368 = 2131952488;
  public static int res0x7f130369 = 2131952489;
  public static int res0x7f13036a = 2131952490;
  public static int res0x7f13036b = 2131952491;
  public static int res0x7f13036c = 2131952492;
  public static int res0x7f13036d = 2131952493;
  public static int res0x7f13036e = 2131952494;
  public static int res0x7f13036f = 2131952495;
  public static int res0x7f130370 = 2131952496;
  public static int res0x7f130371 = 2131952497;
  /**
   * Names the tool panels and items read.
   */
  public static int blendModeColorBurn = com.alrolio.R.string.imgly_overlay_resource_blend_mode_color_burn;
  public static int blendModeDarken = com.alrolio.R.string.imgly_overlay_resource_blend_mode_darken;
  public static int blendModeHardLight = com.alrolio.R.string.imgly_overlay_resource_blend_mode_hard_light;
  public static int blendModeLighten = com.alrolio.R.string.imgly_overlay_resource_blend_mode_lighten;
  public static int blendModeMultiply = com.alrolio.R.string.imgly_overlay_resource_blend_mode_multiply;
  public static int blendModeNormal = com.alrolio.R.string.imgly_overlay_resource_blend_mode_normal;
  public static int blendModeOverlay = com.alrolio.R.string.imgly_overlay_resource_blend_mode_overlay;
  public static int blendModeScreen = com.alrolio.R.string.imgly_overlay_resource_blend_mode_screen;
  public static int blendModeSoftLight = com.alrolio.R.string.imgly_overlay_resource_blend_mode_soft_light;
}
