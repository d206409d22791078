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

    /** The direction in degrees in which (x1, y1) lies seen from (x2, y2); 0 is along +x. */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }
}
