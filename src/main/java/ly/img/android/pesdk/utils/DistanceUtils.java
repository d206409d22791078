package ly.img.android.pesdk.utils;

/**
 * Distances between points.
 */
public final class DistanceUtils {
    private DistanceUtils() {
    }

    /** The distance between (x1, y1) and (x2, y2). */
    public static float calculateDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
