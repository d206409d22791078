/*
 * Converts between coordinates relative to a rectangle, where 0 to 1 spans its width and height,
 * and absolute coordinates: with left 10 and width 200, mapX(0.5) gives 110 and unmapX(110) gives
 * 0.5. Lengths scale by the shorter side.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Rect;

import androidx.annotation.Nullable;

/**
 * This class allows to map relative coordinates in an rect to screen space.
 */
public class RectTransform {
  private final double width;
  private final double height;
  private final double minSide;
  private final double Left;
  private final double Top;

  public RectTransform(Rect rect) {
    width = rect.width();
    height = rect.height();
    minSide = Math.min(width, height);
    Left = rect.left;
    Top = rect.top;
  }

  /**
   * Overwrites only entries 0 and 1 of the given array in place and returns that same array.
   */
  public float[] mapPoints(float[] points) {
    points[0] = (float) mapX(points[0]);
    points[1] = (float) mapY(points[1]);
    return points;
  }

  /**
   * For a 200 by 100 rect the shorter side is 100, so 0.25 becomes 25.
   */
  public double scaleToMinSide(double val) {
    return val * minSide;
  }

  public double mapX(double val) {
    return val * width + Left;
  }

  public double mapY(double val) {
    return val * height + Top;
  }

  public float[] unmapPoints(float[] points) {
    points[0] = (float) unmapX(points[0]);
    points[1] = (float) unmapY(points[1]);
    return points;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj instanceof RectTransform) {
      RectTransform other = (RectTransform) obj;
      return width == other.width
          && height == other.height
          && minSide == other.minSide
          && Left == other.Left
          && Top == other.Top;
    }
    return false;
  }

  public double unscaleToMinSide(double val) {
    return val / minSide;
  }

  public double unmapX(double val) {
    return (val - Left) / width;
  }

  public double unmapY(double val) {
    return (val - Top) / height;
  }
}
