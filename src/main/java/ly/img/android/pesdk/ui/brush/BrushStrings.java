/*
 * Holds the brush title and label ids as public static ints; none are final, so any code may
 * reassign them at runtime.
 */
package ly.img.android.pesdk.ui.brush;

public final class BrushStrings {
  public static int brushTitle = 2131952318;
  public static int brushSizeLabel = 2131952319;
  public static int brushColorLabel = 2131952320;
  public static int brushEraserLabel = 2131952321;
  public static int brushOpacityLabel = 2131952322;
  public static int brushHardnessLabel = 2131952324;
  public static int brushSpacingLabel = 2131952325;
}
