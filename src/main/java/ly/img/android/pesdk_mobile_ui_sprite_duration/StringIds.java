package ly.img.android.pesdk_mobile_ui_sprite_duration;

/**
 * String resource id of the sprite duration tool title.
 */
public final class StringIds {

  /**
   * Mutable static; code that reads it gets whatever value it holds then.
   */
  public static int titleStringId = 2131952649;
}
