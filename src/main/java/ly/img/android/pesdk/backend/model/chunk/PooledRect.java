package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.constant.RectEdge;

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
    /** Limits kept when a corner is moved by {@link #setEdgePos}; 0 means none. */
    private float minAspect = 0f;
    private float maxAspect = 0f;
    private float minSize = 0f;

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
        minAspect = 0f;
        maxAspect = 0f;
        minSize = 0f;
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

    /** A {@link Rect} from the {@link RectRecycler} with this rect's edges rounded outwards. */
    public Rect obtainRect() {
        Rect rect = RectRecycler.obtainEmpty();
        roundOut(rect);
        return rect;
    }

    /**
     * Writes the corners as x/y pairs in triangle strip order: top-left, bottom-left, top-right,
     * bottom-right.
     */
    public void fillPoints(float[] points) {
        points[0] = left; points[1] = top;
        points[2] = left; points[3] = bottom;
        points[4] = right; points[5] = top;
        points[6] = right; points[7] = bottom;
    }

    /**
     * Writes the corners turned by rotation degrees around the center; in triangle strip order
     * when stripOrder is set, else clockwise from the top-left.
     */
    public void fillRotatedPoints(float[] points, boolean stripOrder, int rotation) {
        fillPoints(points);
        if (!stripOrder) {
            float bottomLeftX = points[2];
            float bottomLeftY = points[3];
            points[2] = points[4]; points[3] = points[5];
            points[4] = points[6]; points[5] = points[7];
            points[6] = bottomLeftX; points[7] = bottomLeftY;
        }
        if (rotation % 360 != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRotate(rotation, centerX(), centerY());
            matrix.mapPoints(points);
        }
    }

    /**
     * Gives the rect the size newWidth x newHeight, keeping the pivot point (x, y) in place, or the
     * center when the pivot is null.
     */
    public void scale(float newWidth, float newHeight, @Nullable float[] pivot) {
        float pivotX = pivot != null ? pivot[0] : centerX();
        float pivotY = pivot != null ? pivot[1] : centerY();
        float scaleX = width() == 0f ? 0f : newWidth / width();
        float scaleY = height() == 0f ? 0f : newHeight / height();
        set(pivotX - (pivotX - left) * scaleX, pivotY - (pivotY - top) * scaleY,
            pivotX + (right - pivotX) * scaleX, pivotY + (bottom - pivotY) * scaleY);
    }

    /**
     * Maps points given in the -1..1 square (y up, as GL vertices) onto this rect, in place.
     */
    public void mapPoints(float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = centerX() + points[i] * width() / 2f;
            points[i + 1] = centerY() - points[i + 1] * height() / 2f;
        }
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

    /** The smallest width / height a corner move may leave. */
    public void setMinAspect(float minAspect) {
        this.minAspect = minAspect;
    }

    /** The largest width / height a corner move may leave. */
    public void setMaxAspect(float maxAspect) {
        this.maxAspect = maxAspect;
    }

    /** The smallest width and height a corner move may leave. */
    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    /** Copies the edges and the limits of another pooled rect. */
    public void set(PooledRect src) {
        super.set(src);
        minAspect = src.minAspect;
        maxAspect = src.maxAspect;
        minSize = src.minSize;
    }

    /** Grows the rect by horizontal on the left and right and by vertical on the top and bottom. */
    public void addPadding(float horizontal, float vertical) {
        set(left - horizontal, top - vertical, right + horizontal, bottom + vertical);
    }

    /** Grows the rect by margin on every side. */
    public void addMargin(float margin) {
        addPadding(margin, margin);
    }

    /** A new array with the x and y of the corner. */
    public float[] getEdgePos(RectEdge edge) {
        return new float[]{edge.isLeft() ? left : right, edge.isTop() ? top : bottom};
    }

    public void setEdgePos(RectEdge edge, float[] pos) {
        setEdgePos(edge, pos[0], pos[1]);
    }

    /**
     * Moves the corner to (x, y) while the opposite corner stays; the corner stays on its side of
     * the opposite one, and the size and aspect limits are kept by pulling the corner back.
     */
    public void setEdgePos(RectEdge edge, float x, float y) {
        float[] fixed = getEdgePos(edge.opposite());
        float dirX = edge.isLeft() ? -1f : 1f;
        float dirY = edge.isTop() ? -1f : 1f;
        float width = Math.max((x - fixed[0]) * dirX, minSize);
        float height = Math.max((y - fixed[1]) * dirY, minSize);
        if (maxAspect > 0f && width > height * maxAspect) {
            width = height * maxAspect;
        }
        if (minAspect > 0f && width < height * minAspect) {
            height = width / minAspect;
        }
        float newX = fixed[0] + dirX * width;
        float newY = fixed[1] + dirY * height;
        set(Math.min(fixed[0], newX), Math.min(fixed[1], newY), Math.max(fixed[0], newX), Math.max(fixed[1], newY));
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

    /**
     * The largest rect of the aspect width / height that fits into fitWidth x fitHeight, at the
     * origin; a size not known yet (0) fills the whole box.
     */
    public static PooledRect obtainFitRect(float width, float height, float fitWidth, float fitHeight) {
        if (width <= 0f || height <= 0f) {
            return obtain(0f, 0f, fitWidth, fitHeight);
        }
        float scale = Math.min(fitWidth / width, fitHeight / height);
        return obtain(0f, 0f, width * scale, height * scale);
    }

    /**
     * Sets dst to a rect of the aspect contentWidth / contentHeight, as large as fits into width x
     * height (with fill: as small as covers it), centred in it; a size not known yet (0) gives the
     * whole box.
     */
    public static PooledRect fitCentered(PooledRect dst, int width, int height, int contentWidth, int contentHeight, boolean fill) {
        if (contentWidth <= 0 || contentHeight <= 0) {
            dst.set(0f, 0f, width, height);
            return dst;
        }
        return generateCenteredRect(dst, contentWidth, contentHeight, width, height, fill);
    }

    /**
     * An empty rect linked into the mark's chain, released with it.
     */
    public static PooledRect obtainIn(RecyclerMark mark) {
        PooledRect rect = pool.obtain(mark);
        rect.setEmpty();
        return rect;
    }

    /**
     * A copy of the rect linked into the mark's chain, released with it.
     */
    public static PooledRect obtainCopyInPool(RecyclerMark mark, RectF src) {
        PooledRect rect = obtainIn(mark);
        rect.set(src);
        return rect;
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

    /**
     * The largest rect of the aspect (width / height) that fits into width x height, scaled by
     * scale and centred in it.
     */
    public static PooledRect generateCenteredRect(double aspect, double scale, double width, double height) {
        double rectWidth = width;
        double rectHeight = width / aspect;
        if (rectHeight > height) {
            rectHeight = height;
            rectWidth = height * aspect;
        }
        rectWidth *= scale;
        rectHeight *= scale;
        double left = (width - rectWidth) / 2;
        double top = (height - rectHeight) / 2;
        return obtain((float) left, (float) top, (float) (left + rectWidth), (float) (top + rectHeight));
    }

    /**
     * Writes into dst the rect of the size width x height scaled to fit into (or, with cover set,
     * to cover) contextWidth x contextHeight, centred in it.
     */
    public static PooledRect generateCenteredRect(PooledRect dst, double width, double height, float contextWidth, float contextHeight, boolean cover) {
        double scaleX = contextWidth / width;
        double scaleY = contextHeight / height;
        double scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        double rectWidth = width * scale;
        double rectHeight = height * scale;
        double left = (contextWidth - rectWidth) / 2;
        double top = (contextHeight - rectHeight) / 2;
        dst.set((float) left, (float) top, (float) (left + rectWidth), (float) (top + rectHeight));
        return dst;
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
