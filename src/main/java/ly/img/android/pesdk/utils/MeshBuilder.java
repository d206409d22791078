package ly.img.android.pesdk.utils;

import android.graphics.Matrix;

import java.util.Arrays;

/**
 * A growing list of 2D points kept as one float array (x0, y0, x1, y1, ...).
 */
public class MeshBuilder {
    private float[] values;
    private int length = 0;

    public MeshBuilder() {
        values = new float[64];
    }

    public MeshBuilder(float[] points) {
        values = Arrays.copyOf(points, Math.max(points.length, 64));
        length = points.length - points.length % 2;
    }

    public void addPoint(float x, float y) {
        if (length + 2 > values.length) {
            values = Arrays.copyOf(values, values.length * 2);
        }
        values[length++] = x;
        values[length++] = y;
    }

    public void addPoint(float[] point) {
        addPoint(point[0], point[1]);
    }

    /** The number of floats, two per point. */
    public int size() {
        return length;
    }

    /** The number of points. */
    public int pointCount() {
        return length / 2;
    }

    /** The backing array; only its first {@link #size()} floats hold points. */
    public float[] floatArray() {
        return values;
    }

    public float[] getPoint(int index) {
        return getPoint(index, new float[2]);
    }

    public float[] getPoint(int index, float[] out) {
        out[0] = values[index * 2];
        out[1] = values[index * 2 + 1];
        return out;
    }

    public void clear() {
        length = 0;
    }

    public void transform(Matrix matrix) {
        matrix.mapPoints(values, 0, values, 0, pointCount());
    }

    public float[] toFloatArray() {
        return Arrays.copyOf(values, length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Arrays.equals(toFloatArray(), ((MeshBuilder) o).toFloatArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toFloatArray());
    }
}
