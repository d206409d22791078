/*
 * Exposes one mutable public static int field, brushLabel, holding a fixed number.
 */
package ly.img.android.pesdk.backend.brush;

public final class BrushLabelIds {
  public static int brushLabel = 2131952323;
}
