package ly.img.android.pesdk_mobile_ui_sprite_duration;

/**
 * View resource ids of the sprite duration tool.
 */
public final class SpriteDurationIds {

  /**
   * Not final, so any reassignment at runtime changes every later read.
   */
  public static int viewId = 2131362572;

  public static int containerId = 2131362797;
}
