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

    /**
     * Cuts the band from top to bottom out of the rect: the rect keeps the larger part above or
     * below the band.
     */
    public static void adjustRect(android.graphics.Rect rect, float top, float bottom) {
        float above = top - rect.top;
        float below = rect.bottom - bottom;
        if (above >= below) {
            rect.bottom = Math.max(rect.top, Math.min(rect.bottom, Math.round(top)));
        } else {
            rect.top = Math.min(rect.bottom, Math.max(rect.top, Math.round(bottom)));
        }
    }
}
