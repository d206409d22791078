package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * A {@link RectF} taken from a pool. {@link #recycle()} hands it back; a permanent one is never
 * pooled. Written in Java so that Kotlin callers may use both {@code rect.width} and
 * {@code rect.getWidth()}.
 */
public class PooledRect extends RectF implements Recyclable {
    private static final ObjectPool<PooledRect> pool = new ObjectPool<>(1000, PooledRect::new);

    @Nullable
    private Recyclable parent = null;
    private boolean isPermanent = false;

    private PooledRect() {
        super();
    }

    @Nullable
    @Override
    public Recyclable getParent() {
        return parent;
    }

    @Override
    public void setParent(@Nullable Recyclable parent) {
        this.parent = parent;
    }

    @Override
    public void reset() {
        setEmpty();
    }

    @Override
    public void recycle() {
        if (!isPermanent) {
            pool.recycle(this);
        }
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public float getWidth() {
        return width();
    }

    /** Keeps the left edge and moves the right one. */
    public void setWidth(float width) {
        right = left + width;
    }

    public float getHeight() {
        return height();
    }

    /** Keeps the top edge and moves the bottom one. */
    public void setHeight(float height) {
        bottom = top + height;
    }

    /** The height in double precision. */
    public double exactHeight() {
        return (double) bottom - (double) top;
    }

    /** Moves the rect so that its centre lies on (x, y). */
    public PooledRect setCenter(float x, float y) {
        offset(x - centerX(), y - centerY());
        return this;
    }

    /** Multiplies the horizontal edges by fx and the vertical ones by fy. */
    public PooledRect scale(float fx, float fy) {
        left *= fx;
        right *= fx;
        top *= fy;
        bottom *= fy;
        return this;
    }

    /** Turns edges given as fractions of a size into values of that size. */
    public PooledRect scaleSize(float size) {
        return scale(size, size);
    }

    public static PooledRect obtain() {
        PooledRect rect = pool.obtainOrCreate();
        rect.setEmpty();
        return rect;
    }

    public static PooledRect obtainEmpty() {
        return obtain();
    }

    public static PooledRect obtain(float left, float top, float right, float bottom) {
        PooledRect rect = obtain();
        rect.set(left, top, right, bottom);
        return rect;
    }

    public static PooledRect obtain(int left, int top, int right, int bottom) {
        return obtain((float) left, (float) top, (float) right, (float) bottom);
    }

    public static PooledRect obtain(RectF rect) {
        PooledRect result = obtain();
        result.set(rect);
        return result;
    }

    public static PooledRect obtain(Rect rect) {
        PooledRect result = obtain();
        result.set(rect);
        return result;
    }

    public static PooledRect permanent() {
        PooledRect rect = new PooledRect();
        rect.isPermanent = true;
        return rect;
    }

    public static PooledRect permanent(float left, float top, float right, float bottom) {
        PooledRect rect = permanent();
        rect.set(left, top, right, bottom);
        return rect;
    }

    /** Read back from a parcel as a permanent rect, as the pool does not follow parcels. */
    public static final Parcelable.Creator<PooledRect> CREATOR = new Parcelable.Creator<PooledRect>() {
        @Override
        public PooledRect createFromParcel(Parcel source) {
            PooledRect rect = permanent();
            rect.readFromParcel(source);
            return rect;
        }

        @Override
        public PooledRect[] newArray(int size) {
            return new PooledRect[size];
        }
    };
}
