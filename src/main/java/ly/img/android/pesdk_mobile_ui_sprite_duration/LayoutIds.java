package ly.img.android.pesdk_mobile_ui_sprite_duration;

/**
 * Layout resource id of the sprite duration tool panel.
 */
public final class LayoutIds {

  /**
   * Not final: the compiler cannot inline it, so every read sees reassignments.
   */
  public static int layoutId = 2131558546;
}
