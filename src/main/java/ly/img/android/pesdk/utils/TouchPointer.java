/*
 * Wraps a MotionEvent with a transformation matrix to detect quick and double taps and to measure
 * how the gesture center, finger spread and angle changed since the gesture started. Every
 * non-primary pointer obtains a primary parent with the identity matrix, and the two feed separate
 * static TouchHistory instances, so both gestures are tracked apart. Tap flags and histories are
 * static and shared, so events are expected one at a time in gesture order. Pointers and
 * TransformDiff results come from small static pools and return there on recycle, which also
 * recycles the parent.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.chunk.PooledMatrix;
import ly.img.android.pesdk.backend.model.chunk.PooledRect;
import ly.img.android.pesdk.backend.model.chunk.Recyclable;

/**
 * This touch pointer is used to track touch events and to transform pointer coordinates.<br>
 * Instances are pooled and should be recycled after use.
 */
public class TouchPointer implements Recyclable {
  /**
   * Holds up to six pointers waiting for reuse; when every slot is taken, a recycled pointer is
   * simply dropped.
   */
  private static final TouchPointer[] pool = new TouchPointer[6];
  private static final Matrix identityMatrix = new Matrix();

  /**
   * {@link System#currentTimeMillis()} after the last {@link MotionEvent#ACTION_DOWN}
   */
  private static long lastReleaseTime = 0;
  /**
   * Touch history of the transformed pointers
   */
  @NonNull
  private static final TouchHistory singleTouchHistory = new TouchHistory();
  /**
   * Touch history of the primary pointers, which use the identity matrix
   */
  @NonNull
  private static final TouchHistory multiTouchHistory = new TouchHistory();
  /**
   * Flag if last touch was a quick tap
   */
  private static boolean quickTap = false;
  /**
   * Flag if the last quick tap completed a double tap
   */
  private static boolean lastQuickTap = false;
  /**
   * Flag if the last touch was a double tap, this will occur after quick tap.
   */
  private static boolean doubleTap = false;

  private MotionEvent event;
  private PooledMatrix matrix;
  private boolean recycled;
  private boolean historyRestarted;
  @Nullable
  private float[] point;
  /**
   * Primary pointer with the identity matrix that keeps its own touch history.<br>
   * It is recycled together with this pointer.<br>
   * A primary pointer is its own parent.
   */
  private TouchPointer parent;
  private boolean primary = false;
  private Recyclable linked = null;

  private TouchPointer(MotionEvent event, Matrix matrix, boolean primary) {
    initialize(event, matrix, primary);
  }

  /**
   * Moves each stored value 10 percent toward the new one in place, e.g. stored 1.0 and new 1.5
   * gives 1.05. With no stored array, or one of another length, the new array itself is returned
   * and becomes the stored state.
   */
  private static float[] smooth(float[] src, float[] result) {
    if (result != null && result.length == src.length) {
      for (int i = 0; i < src.length; i++) {
        result[i] += (src[i] - result[i]) * 0.1f;
      }
    } else {
      return src;
    }
    return result;
  }

  public static TouchPointer obtain(final MotionEvent event) {
    return obtainInternal(event, identityMatrix, false);
  }

  public static TouchPointer obtainWithMatrix(final MotionEvent event, final Matrix matrix) {
    return obtainInternal(event, matrix, false);
  }

  /**
   * Takes the first pooled pointer marked recycled under the pool lock; a non-recycled entry met
   * on the way is removed from its slot and not reused. Without a hit a new pointer is built.
   */
  private static TouchPointer obtainInternal(final MotionEvent event, final Matrix matrix, boolean isParent) {
    TouchPointer self = null;
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        if (pool[i] != null) {
          TouchPointer candidate = pool[i];
          pool[i] = null;
          if (candidate.recycled) {
            self = candidate;
            break;
          }
        }
      }
    }

    if (self == null) {
      self = new TouchPointer(event, matrix, isParent);
    } else {
      self.initialize(event, matrix, isParent);
    }

    return self;
  }

  /**
   * Clears the smoothing state of the matching history and rebaselines it to this event, so later
   * diffs are measured from here.
   */
  private void restartHistory() {
    if (primary) {
      TouchHistory.smoothedOuterPoint = null;
      multiTouchHistory.update(this);
      historyRestarted = true;
    } else {
      TouchHistory.smoothedPoint = null;
      singleTouchHistory.update(this);
      historyRestarted = true;
    }
  }

  private void initialize(MotionEvent event, Matrix matrix, boolean isParent) {
    this.recycled = false;
    this.historyRestarted = false;
    point = null;
    primary = isParent;

    if (isParent) {
      parent = this;
    } else {
      // Obtaining the parent runs initialize on it first, so the primary history and tap flags are
      // updated before this pointer's own history.
      parent = obtainInternal(event, identityMatrix, true);
    }

    this.event = event;

    if (this.matrix == null) {
      this.matrix = PooledMatrix.obtain();
    }

    this.matrix.set(matrix);
    // Computed before any restart so it compares against the existing baseline; with one finger
    // and no custom point both spreads are 1, making distanceDiff 0, so the 15 limit only rejects
    // spread changes.
    TransformDiff transformDiff = computeDiff();
    final long currentTimeMillis = System.currentTimeMillis();
    final long duration = currentTimeMillis - lastReleaseTime;
    switch (getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (primary) {
          // lastReleaseTime is set on each down and not on up, so on up duration is the press time
          // and on the next down the time since the last down. Example: down at 0 and up at 120 ms
          // mark a quick tap; a down at 180 ms gives a double tap, unless that quick tap already
          // completed one.
          doubleTap = quickTap && !lastQuickTap && duration < 200 && transformDiff.distanceDiff < 15f;
        }
        quickTap = false;
        lastQuickTap = false;
        restartHistory();
        lastReleaseTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_UP:
        if (primary && duration < 200 && transformDiff.distanceDiff < 15f) {
          quickTap = true;
          lastQuickTap = doubleTap;
        }
        break;
    }
    transformDiff.recycle();

    // More than one finger sets the reference time to 0, so the next duration is huge and no tap
    // is reported for multi-finger touches.
    if (getPointerCount() != 1) {
      lastReleaseTime = 0;
    }

    // A change in finger count, such as a second finger landing, rebaselines the history so diffs
    // do not jump; a final up keeps the old baseline.
    if ((primary ? multiTouchHistory : singleTouchHistory).getPointerCount() != getPointerCount()) {
      if (!isActionUp()) {
        restartHistory();
      }
    }
  }

  public float[] getPointerPoint(int pointerId) {
    return getPointerPointInto(pointerId, new float[2]);
  }

  /**
   * The argument is passed to MotionEvent.getX and getY as a pointer index; the raw coordinates
   * are then mapped through this pointer's matrix into the given array.
   */
  public float[] getPointerPointInto(int pointerId, float[] point) {
    point[0] = event.getX(pointerId);
    point[1] = event.getY(pointerId);
    matrix.mapPoints(point);

    return point;
  }

  public TouchPointer getParentPointer() {
    return parent;
  }

  /**
   * Flag that notifies to this touch was a quick tap event
   */
  public boolean isQuickTap() {
    if (primary) {
      return quickTap;
    } else {
      return parent.isQuickTap();
    }
  }

  /**
   * Flag that notifies that the last quick tap completed a double tap
   */
  public boolean isLastQuickTap() {
    return lastQuickTap;
  }

  public boolean hasCustomPoint() {
    return point != null;
  }

  public boolean isHistoryRestarted() {
    return historyRestarted;
  }

  /**
   * Runs the raw coordinates of the given pointer index through a pooled TransformedVector built
   * from inputMatrix and tests its source point against frame; the vector is recycled in finally
   * even when the test throws.
   */
  public boolean isPointerInside(int pointId, final PooledRect frame, @Nullable final PooledMatrix inputMatrix) {
    TransformedVector vectorInstance = TransformedVector.obtain();
    try {
      vectorInstance.updateTransformation(inputMatrix, 1, 1);
      vectorInstance.setDestination(event.getX(pointId), event.getY(pointId), 0, 0);
      return frame.contains(vectorInstance.getSourceX(), vectorInstance.getSourceY());
    } finally {
      vectorInstance.recycle();
    }
  }

  public boolean isInside(final PooledRect frame) {
    return isPointerInside(0, frame, null);
  }

  public boolean isActionDown() {
    return getAction() == MotionEvent.ACTION_DOWN;
  }

  public boolean isActionUp() {
    return getAction() == MotionEvent.ACTION_UP;
  }

  /**
   * Each call obtains a pooled TransformDiff the caller has to recycle, and also refreshes the
   * history's latest sample as a side effect.
   */
  @NonNull
  public TransformDiff computeDiff() {
    if (primary) {
      return multiTouchHistory.createDiff(this);
    } else {
      return singleTouchHistory.createDiff(this);
    }
  }

  /**
   * The point is given in transformed space and converted back through the inverse matrix, because
   * the history stores raw event coordinates; it then takes the second history slot and becomes
   * the gesture center.
   */
  public void setPoint(float x, float y) {
    point = new float[]{x, y};
    PooledMatrix inverse = matrix.obtainInverted();
    inverse.mapPoints(point);
    inverse.recycle();

    // If this event restarted the history, it is restarted again so the custom point becomes the
    // new baseline.
    if (isHistoryRestarted()) {
      restartHistory();
    }
  }

  @Override
  public void reset() {

  }

  @Override
  public void setParent(@Nullable Recyclable recyclable) {
    linked = recyclable;
  }

  @Nullable
  @Override
  public Recyclable getParent() {
    return linked;
  }

  @Override
  public void recycle() {
    // The flag is set before recycling the parent, which stops the recursion for a primary pointer
    // whose parent is itself.
    if (!recycled) {
      recycled = true;
      if (parent != null) {
        parent.recycle();
      }

      synchronized (pool) {
        for (int i = 0; i < pool.length; i++) {
          if (pool[i] == null) {
            pool[i] = this;
            return;
          }
        }
      }
    }
  }

  public int getAction() {
    // Masking drops the pointer index bits, so secondary pointer actions compare as their base
    // action.
    return event.getAction() & MotionEvent.ACTION_MASK;
  }

  public float[] mapPointDiff(float[] xy) {
    TransformDiff transformDiff = computeDiff();
    transformDiff.copyCurrentPoint(xy);
    transformDiff.recycle();
    return xy;
  }

  public int getPointerCount() {
    return event.getPointerCount();
  }

  public static class TransformDiff implements Recyclable {
    /**
     * Twenty free diffs at most; obtain scans it like the pointer pool and clears recycled itself.
     */
    private static final TransformDiff[] pool = new TransformDiff[20];
    public float spread;
    public float distanceDiff;
    public float angleDiff;
    public float xDiff;
    public float yDiff;
    public float scale;
    public float currentX;
    public float currentY;
    public float startX;
    public float startY;
    public float previousX;
    public float previousY;
    private volatile boolean recycled = false;
    private Recyclable linked = null;

    private void copyCurrentPoint(float[] point) {
      point[0] = currentX;
      point[1] = currentY;
    }

    private static TransformDiff obtain(float spread, float distanceDiff, float angleDiff, float xDiff, float yDiff,
      float scale, float currentX, float currentY, float startX, float startY, float previousX, float previousY) {
      TransformDiff instance = null;

      synchronized (pool) {
        for (int i = 0; i < pool.length; i++) {
          if (pool[i] != null) {
            TransformDiff candidate = pool[i];
            pool[i] = null;
            if (candidate.recycled) {
              candidate.recycled = false;
              instance = candidate;
              break;
            }
          }
        }
      }

      if (instance == null) {
        instance = new TransformDiff();
      }

      return instance.set(spread, distanceDiff, angleDiff, xDiff, yDiff, scale, currentX, currentY, startX, startY, previousX, previousY);
    }

    private TransformDiff set(float spread, float distanceDiff, float angleDiff, float xDiff, float yDiff,
      float scale, float currentX, float currentY, float startX, float startY, float previousX, float previousY) {
      this.spread = spread;
      this.distanceDiff = distanceDiff;
      this.angleDiff = angleDiff;
      this.xDiff = xDiff;
      this.yDiff = yDiff;
      this.scale = scale;
      this.currentX = currentX;
      this.currentY = currentY;
      this.startX = startX;
      this.startY = startY;
      this.previousX = previousX;
      this.previousY = previousY;

      return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setParent(@Nullable Recyclable recyclable) {
      linked = recyclable;
    }

    @Nullable
    @Override
    public Recyclable getParent() {
      return linked;
    }

    @Override
    public void recycle() {
      if (!recycled) {
        recycled = true;
        synchronized (pool) {
          for (int i = 0; i < pool.length; i++) {
            if (pool[i] == null) {
              pool[i] = this;
              return;
            }
          }
        }
      }
    }

    @Override
    public String toString() {
      return "TransformDiff{" +
        "isRecycled=" + recycled +
        ", distanceDiff=" + distanceDiff +
        ", angleDiff=" + angleDiff +
        ", xDiff=" + xDiff +
        ", yDiff=" + yDiff +
        ", scale=" + scale +
        ", currentX=" + currentX +
        ", currentY=" + currentY +
        ", startX=" + startX +
        ", startY=" + startY +
        '}';
    }
  }

  /**
   * The outer history keeps the baseline captured at each restart; its lazily created previous
   * child is refreshed with every event of the same pointer count and so holds the latest sample.
   * update recurses into the child first, so a restart rebaselines both.
   */
  private static class TouchHistory {
    private float[][] points;
    private boolean usesCustomPoint = false;
    private TouchHistory previous;
    private PooledMatrix matrix;

    /**
     * Shared smoothing state, smoothedPoint for non-primary pointers and smoothedOuterPoint for
     * primary ones; null means the next diff starts unsmoothed.
     */
    static float[] smoothedPoint;
    static float[] smoothedOuterPoint;

    TouchHistory() {
      points = new float[1][2];
      matrix = PooledMatrix.obtain();
    }

    @NonNull
    TransformDiff createDiff(@NonNull TouchPointer currentEvent) {
      TouchHistory lastApplyHistory;
      if (previous == null) {
        previous = lastApplyHistory = new TouchHistory();
        lastApplyHistory.update(currentEvent);
      } else {
        lastApplyHistory = previous;
        // With a different pointer count the latest sample keeps its old values until initialize
        // restarts the history.
        if (currentEvent.getPointerCount() == lastApplyHistory.getPointerCount()) {
          lastApplyHistory.update(currentEvent);
        }
      }

      matrix.set(currentEvent.matrix);
      float[] currentCenter = getCenter();
      float[] lastApplyCenter = lastApplyHistory.getCenter();
      // Latest minus baseline: a baseline spread of 100 and a latest of 150 give distanceDiff 50
      // and scale 1.5 before smoothing; mapRadius converts the length to transformed space and
      // signum restores its sign.
      float distanceDiff = lastApplyHistory.getSpread() - getSpread();
      float angleDiff = lastApplyHistory.getAngle(matrix) - getAngle(matrix);

      matrix.mapPoints(lastApplyCenter);
      matrix.mapPoints(currentCenter);
      distanceDiff = Math.signum(distanceDiff) * matrix.mapRadius(distanceDiff);

      float[] calculation = new float[]{
        lastApplyHistory.getSpread(), distanceDiff, lastApplyHistory.getSpread() / getSpread()
      };

      // Spread, distanceDiff and scale are smoothed only without a custom point; the first diff
      // after a restart returns raw values because the stored array was cleared.
      if (!usesCustomPoint) {
        if (currentEvent.primary) {
          calculation = smooth(calculation, smoothedOuterPoint);
          smoothedOuterPoint = calculation;
        } else {
          calculation = smooth(calculation, smoothedPoint);
          smoothedPoint = calculation;
        }
      }

      // The second finger, or the finger when slot 1 holds the custom point, in raw unmapped
      // coordinates; NaN with a single pointer.
      float previousX = lastApplyHistory.points.length > 1 ? (lastApplyHistory.usesCustomPoint ? lastApplyHistory.points[0][0] : lastApplyHistory.points[1][0]) : Float.NaN;
      float previousY = lastApplyHistory.points.length > 1 ? (lastApplyHistory.usesCustomPoint ? lastApplyHistory.points[0][1] : lastApplyHistory.points[1][1]) : Float.NaN;
      // xDiff is latest center minus baseline center; currentX and startX carry those two centers,
      // all in transformed space.
      return TransformDiff.obtain(
        calculation[0],
        calculation[1],
        angleDiff,
        lastApplyCenter[0] - currentCenter[0],
        lastApplyCenter[1] - currentCenter[1],
        calculation[2],
        lastApplyCenter[0],
        lastApplyCenter[1],
        currentCenter[0],
        currentCenter[1],
        previousX,
        previousY);
    }

    /**
     * Degrees from 0 to 360 of the line from the second mapped point to the first: first at (0,10)
     * and second at (0,0) give atan2(10, 0), so 90. Any count other than two gives 0.
     */
    float getAngle(Matrix matrix) {
      float angle;
      if (points.length == 2) {
        float[] point1 = points[0];
        float[] point2 = points[1];
        float[] matrixPoints = new float[]{
          point1[0],
          point1[1],
          point2[0],
          point2[1]
        };

        matrix.mapPoints(matrixPoints);

        angle = (float) Math.toDegrees(Math.atan2(matrixPoints[1] - matrixPoints[3], matrixPoints[0] - matrixPoints[2]));

        if (angle < 0) {
          angle += 360;
        }
      } else {
        angle = 0;
      }
      return angle;
    }

    /**
     * Returns a new array because callers map it in place; with three or more fingers only the
     * first is used.
     */
    float[] getCenter() {
      if (usesCustomPoint) {
        float[] customPoint = points[1];
        return new float[]{customPoint[0], customPoint[1]};
      }

      if (points.length == 2) {
        float[] point1 = points[0];
        float[] point2 = points[1];
        return new float[]{(point1[0] + point2[0]) * 0.5f, (point1[1] + point2[1]) * 0.5f};
      } else {
        float[] point = points[0];
        return new float[]{point[0], point[1]};
      }
    }

    /**
     * Clamped to at least 1 so the scale division never divides by zero; counts other than two
     * give 1.
     */
    public float getSpread() {
      float spread;
      if (points.length == 2) {
        float[] point1 = points[0];
        float[] point2 = points[1];
        spread = (float) Math.sqrt((point1[0] - point2[0]) * (point1[0] - point2[0]) + (point1[1] - point2[1]) * (point1[1] - point2[1]));
        spread = Math.max(spread, 1);
      } else {
        spread = 1;
      }
      return spread;
    }

    /**
     * A custom point fills two slots but counts as one, so it keeps matching one-finger events.
     */
    int getPointerCount() {
      if (usesCustomPoint) {
        return 1;
      }
      return points.length;
    }

    /**
     * Stores raw event coordinates, the matrix being applied later in createDiff. With a custom
     * point at most the first two fingers are copied and slot 1 is then overwritten.
     */
    public void update(@NonNull TouchPointer currentEvent) {
      if (previous != null) {
        previous.update(currentEvent);
      }

      usesCustomPoint = currentEvent.hasCustomPoint();
      points = new float[usesCustomPoint ? 2 : currentEvent.getPointerCount()][];

      for (int i = 0, length = Math.min(currentEvent.getPointerCount(), points.length); i < length; i++) {
        float[] point = points[i];
        if (point == null) {
          point = new float[2];
          points[i] = point;
        }

        point[0] = currentEvent.event.getX(i);
        point[1] = currentEvent.event.getY(i);
      }

      if (usesCustomPoint) {
        float[] point = new float[]{
          currentEvent.point[0], currentEvent.point[1]
        };
        points[1] = point;
      }
    }
  }
}
