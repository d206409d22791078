/*
 * Exposes the brush icon id as a public, non-final static int.
 */
package ly.img.android.pesdk.ui.brush;

public final class BrushDrawables {
  public static int brushIcon = 2131231491;
}
