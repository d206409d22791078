/*
 * Holds the brush layout id as a public, reassignable static int.
 */
package ly.img.android.pesdk.ui.brush;

public final class BrushLayout {
  public static int brushLayout = 2131558537;
}
