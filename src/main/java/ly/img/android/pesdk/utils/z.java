package ly.img.android.pesdk.utils;

/**
 * Points on the line through (pts[0], pts[1]) and (pts[2], pts[3]). A line parallel to the
 * asked axis gives a non-finite value.
 */
public final class z {
  private z() {
  }

  /** The x of the line at y. */
  public static float a(float[] pts, float y) {
    return pts[0] + (y - pts[1]) * (pts[2] - pts[0]) / (pts[3] - pts[1]);
  }

  /** The y of the line at x. */
  public static float b(float[] pts, float x) {
    return pts[1] + (x - pts[0]) * (pts[3] - pts[1]) / (pts[2] - pts[0]);
  }
}
