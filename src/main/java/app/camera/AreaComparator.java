/*
 * Sorts Size values ascending by width times height, for example 640x480 before 1280x720.
 */
package app.camera;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by their pixel count.
 */
public class AreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
        // Long products avoid int overflow.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
