/*
 * Draws the crop overlay over the image and turns touch gestures into crop rect changes stored in
 * TransformSettings. Drawing maps the settings' crop rect through chunk into a pooled rect, then
 * paints the optional circle mask, the dim overlay, the corners, the thirds grid and the corner
 * marks. Gestures arrive through setPosition: a gesture start snapshots chunk into matrix and
 * picks either a corner near a single pointer or a whole-rect drag. Later moves either clamp that
 * corner against viewBounds through SIDE, or scale and move a copy of savedRect, then write the
 * rect back and fit it through the show state. refreshRect does nothing until setBounds has
 * supplied a non-empty viewBounds.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.layer.base.TransformLayerBase;
import ly.img.android.pesdk.backend.model.chunk.PooledRect;
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix;
import ly.img.android.pesdk.backend.model.constant.RectEdge;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.TouchPointer;

/**
 * This is the UI object to handle the cropping overlay.
 */
public class TransformUILayer extends TransformLayerBase {

  /**
   * This is the color of the border drawn around the layer bounds.
   */
  @ColorInt
  public static int FRAME_COLOR = 0x66FFFFFF;
  /**
   * This is primary color of the corners of the selected area.
   */
  @ColorInt
  public static int CORNER_COLOR = Color.WHITE;
  /**
   * This is the stroke width of the corners around the selected area.
   */
  public static float CORNER_STROKE_WIDTH = 2f;
  /**
   * This is the stroke width of frame around the selected area.
   */
  public static float FRAME_STROKE_WIDTH = 2f;
  /**
   * This is the stroke width of grid of the selected area.
   */
  public static float GRID_STROKE_WIDTH = 1f;
  /**
   * X length (width) of the corners around the selected area.
   */
  public static float CORNER_LENGTH_X = 14f;
  /**
   * Y length (height) of the corners around the selected area.
   */
  public static float CORNER_LENGTH_Y = 14f;
  /**
   * Distance where the finger snaps to the corners.
   */
  public static float SNAP_DISTANCE = 40f;
  /**
   * Scaled by density, this is passed to every rect built by createTransformedRect.
   */
  public static float TOUCH_RADIUS = 8f;
  /**
   * This is color of the grid and corner marks of the selected area.
   */
  @ColorInt
  public static int GUIDE_COLOR = 0x99FFFFFF;
  /**
   * This is color of the dimming overlay outside the selected area to highlight.
   */
  @ColorInt
  public static int OVERLAY_COLOR = 0xAA000000;
  /**
   * horizontal offset of the corner marks
   */
  public static float CORNER_OFFSET_X = CORNER_LENGTH_X + FRAME_STROKE_WIDTH;
  /**
   * vertical offset of the corner marks
   */
  public static float CORNER_OFFSET_Y = CORNER_LENGTH_Y + FRAME_STROKE_WIDTH;
  /**
   * Read once at construction; field initializers run after the super constructor, so
   * getStateHandler() is already usable here.
   */
  private final TransformSettings settings = getStateHandler().getStateModel(TransformSettings.class);
  /**
   * Shared by every draw helper; each one sets its own color and style before drawing, so settings
   * from one helper do not carry into the next.
   */
  private Paint paint;
  private Paint borderPaint;
  /**
   * Reused by drawCorner, which resets it before building each corner.
   */
  private Path path;
  /**
   * Layout rectangle from setBounds and the limit every SIDE check clamps against; refreshRect
   * skips its work while this is null or empty.
   */
  private Rect viewBounds;
  /**
   * Show-state scale captured when a corner is grabbed and passed unchanged to applyTransformation
   * for the rest of that gesture.
   */
  private float scale = 1f;
  private float scaleFactor = 1f;
  /**
   * Copy of chunk taken at gesture start; every later move in the same gesture maps through this
   * snapshot instead of the current chunk.
   */
  private PooledMatrix matrix = PooledMatrix.permanent();
  private float[] translation = {0, 0};
  /**
   * Crop rect as it was at gesture start; whole-rect drags rebuild from this copy on each move, so
   * the diff applies to the start state rather than to the previous move's result.
   */
  private PooledRect savedRect = PooledRect.permanent();
  /**
   * Corner being dragged, or null when the whole rect is dragged; updateActiveEdge needs it to be
   * non-null.
   */
  private RectEdge activeEdge = null;
  /**
   * Gesture start point: the transformed corner position for a corner drag, or the untransformed
   * crop rect centre for a whole-rect drag.
   */
  private float anchorX;
  private float anchorY;
  /**
   * Starts true, so the first onAspectChanged takes the else branch and clears it.
   */
  private boolean initialized = true;
  /**
   * Scratch copy used by updateActiveEdge, so the caller's rect changes only once a finite result
   * exists.
   */
  private PooledRect workingRect = PooledRect.permanent();
  /**
   * The CLEAR transfer mode erases the pixels it draws over; drawCircleMask uses it to punch out
   * the round hole.
   */
  private Paint clearPaint;

  public TransformUILayer(StateHandler stateHandler) {
    super(stateHandler);

    this.path = new Path();
    this.paint = new Paint();
    this.paint.setAntiAlias(true);

    this.borderPaint = new Paint();
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setColor(FRAME_COLOR);
    this.borderPaint.setStyle(Paint.Style.STROKE);
    // The border stroke is one unit scaled by density, so density 3 gives a 3 px line.
    this.borderPaint.setStrokeWidth(density);

    this.clearPaint = new Paint();
    this.clearPaint.setAntiAlias(true);
    this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  /**
   * Paints four strips around r instead of one full rect, so the selection stays undimmed. The
   * left and right strips span only r.top to r.bottom, so no pixel gets the translucent color
   * twice. For a 100x100 canvas and r = (20,20,80,80) the strips are (0,0,100,20), (0,20,20,80),
   * (80,20,100,80) and (0,80,100,100).
   */
  private void drawDimOverlay(Canvas canvas, RectF r) {
    paint.setColor(OVERLAY_COLOR);
    paint.setStyle(Paint.Style.FILL);
    final int width = canvas.getWidth();
    final int height = canvas.getHeight();
    // top
    canvas.drawRect(0, 0, width, r.top, paint);
    // left
    canvas.drawRect(0, r.top, r.left, r.bottom, paint);
    // right
    canvas.drawRect(r.right, r.top, width, r.bottom, paint);
    // bottom
    canvas.drawRect(0, r.bottom, width, height, paint);
  }

  /**
   * Draws one L-shaped corner. The path is built around the origin with its arms pointing into the
   * rect, then offset to the corner position from getEdgePos, so the four cases differ only in the
   * signs of the arms.
   */
  private void drawCorner(Canvas canvas, @NonNull PooledRect cropRect, @NonNull RectEdge edge) {

    paint.setColor(CORNER_COLOR);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(density * CORNER_STROKE_WIDTH);
    path.reset();

    // Arms are capped at half of the width and height. For example, with density = 2 and a width of 20, lengthW =
    // min(28, 10) = 10.
    float lengthW = Math.min(density * CORNER_LENGTH_X, cropRect.getWidth() / 2);
    float lengthH = Math.min(density * CORNER_LENGTH_Y, cropRect.getHeight() / 2);
    switch (edge) {
      case TOP_LEFT: {
        path.moveTo(0, lengthH);
        path.lineTo(0, 0);
        path.lineTo(lengthW, 0);
        break;
      }
      case TOP_RIGHT: {
        path.moveTo(0, lengthH);
        path.lineTo(0, 0);
        path.lineTo(-lengthW, 0);
        break;
      }
      case BOTTOM_RIGHT: {
        path.moveTo(0, -lengthH);
        path.lineTo(0, 0);
        path.lineTo(-lengthW, 0);
        break;
      }
      case BOTTOM_LEFT: {
        path.moveTo(0, -lengthH);
        path.lineTo(0, 0);
        path.lineTo(lengthW, 0);
        break;
      }
      default:
        // Only the four corners have a drawing; any other RectEdge value fails here.
        throw new RuntimeException("EDGE unknown");
    }

    float[] xy = cropRect.getEdgePos(edge);
    path.offset(xy[0], xy[1]);
    canvas.drawPath(path, paint);
  }

  /**
   * Fits the rect through the show state, using the current layer scale and shouldYCrop. When the
   * state is not bound, the StateUnboundedException is dropped and nothing is fitted. The caller
   * owns the rect and recycles it.
   */
  private void applyCropRect(PooledRect newCropRect, boolean shouldXCrop, boolean shouldYCrop) {
    try {
      getShowState().fitCropRectScaled(newCropRect, getShowState().getLayerScale(), shouldYCrop);
    } catch (StateObservable.StateUnboundedException e) {
      //ignore
    }
  }

  /**
   * NaN fails f == f and infinities fail the Float.MAX_VALUE bound; for example NaN and Infinity
   * give false, while -3.5 gives true.
   */
  public static boolean isFinite(float f) {
    return f == f && Math.abs(f) <= Float.MAX_VALUE;
  }

  /**
   * Returns a newly obtained pooled rect, which the caller must recycle, holding the settings'
   * crop rect mapped through transformation. With a fixed aspect, the min and max aspect are both
   * set to that value, which locks the ratio. The minimum size is TOUCH_RADIUS * density, for
   * example 16 at density 2.
   */
  private PooledRect createTransformedRect(PooledMatrix transformation) {
    PooledRect pooledCropRect = settings.getMappedCropRect(PooledRect.obtain(), transformation);
    if (settings.hasFixedAspect()) {
      pooledCropRect.setMinAspect(settings.getAspectValue());
      pooledCropRect.setMaxAspect(settings.getAspectValue());
    }
    pooledCropRect.setMinSize(TOUCH_RADIUS * density);
    return pooledCropRect;
  }

  /**
   * Moves activeEdge of pooledCropRect toward point while keeping it inside viewBounds, which is
   * tested in the space reached through the inverse of transformation. Returns true when a clamp
   * changed the target. Returns false when nothing was clamped or when the result was not finite;
   * in that non-finite case pooledCropRect is left untouched.
   */
  private boolean updateActiveEdge(PooledMatrix transformation, PooledRect pooledCropRect, float[] point, boolean keepAspect) {
    workingRect.set(pooledCropRect);
    boolean impossible = false;
    if (keepAspect) {
      PooledMatrix invert = transformation.obtainInverted();

      float[] tempMap = new float[4];

      // Aspect-locked branch: point is re-read for each side. When point lies past a side, the
      // active and opposite corners are mapped back, pinned by setLimit, and the clamped corner
      // replaces the target.
      for (SIDE side : SIDE.values()) {
        tempMap[0] = point[0];
        tempMap[1] = point[1];
        invert.mapPoints(tempMap);
        if (side.isOverLimit(tempMap, viewBounds)) {
          float[] edge = workingRect.getEdgePos(activeEdge);
          float[] opposite = workingRect.getEdgePos(activeEdge.opposite());
          tempMap[0] = edge[0];
          tempMap[1] = edge[1];
          tempMap[2] = opposite[0];
          tempMap[3] = opposite[1];
          invert.mapPoints(tempMap);
          side.setLimit(tempMap, viewBounds);
          // A degenerate inverse can yield NaN or infinity; such a clamp is skipped instead of
          // being written into workingRect.
          if (isFinite(tempMap[0]) && isFinite(tempMap[1])) {
            transformation.mapPoints(tempMap);
            workingRect.setEdgePos(activeEdge, tempMap[0], tempMap[1]);
            impossible = true;
          }
        }
      }
      // Only an unclamped move takes the raw finger point; otherwise the last clamped position
      // stays in place.
      if (!impossible) {
        workingRect.setEdgePos(activeEdge, point);
      }

      invert.recycle();
    } else {
      // Free-aspect branch: the corner is moved first and then pulled back in three passes. The
      // results are ORed, so a clamp in any pass reports true.
      workingRect.setEdgePos(activeEdge, point);
      // first: clamp the horizontal from the active edge
      impossible |= clampEdges(transformation, activeEdge.horizontalNeighborEdge(), activeEdge.horizontalNeighborEdge().verticalNeighborEdge(), workingRect);
      // second: clamp the vertical from the active edge
      impossible |= clampEdges(transformation, activeEdge.verticalNeighborEdge(), activeEdge.verticalNeighborEdge().horizontalNeighborEdge(), workingRect);
      // third: clamp the opposite from the active edge
      impossible |= clampEdges(transformation, activeEdge, activeEdge.opposite(), workingRect);
    }

    // Only the active corner is copied back into pooledCropRect; changes that clamping made to
    // other corners stay in workingRect.
    float[] position = workingRect.getEdgePos(activeEdge);
    if (!isFinite(position[0]) || !isFinite(position[1])) {
      return false;
    }
    pooledCropRect.setEdgePos(activeEdge, position);
    return impossible;
  }

  /**
   * Returns the corner strictly closer than SNAP_DISTANCE * density, or null. On equal distance the
   * earlier entry in EDGES wins.
   */
  public RectEdge findNearestEdge(PooledRect pooledCropRect, float[] point) {
    // The threshold scales with density, for example 80 px at density 2. It then shrinks to each
    // closer hit, so the loop ends on the closest corner.
    float minDistance = SNAP_DISTANCE * density;
    RectEdge nearestCorner = null;

    for (RectEdge corner : RectEdge.EDGES) {
      float distance = distance(point, pooledCropRect.getEdgePos(corner));
      if (distance < minDistance) {
        nearestCorner = corner;
        minDistance = distance;
      }
    }

    return nearestCorner;
  }

  /**
   * Re-fits the current crop rect through the show state and then limits it to the image. It does
   * nothing while viewBounds or bounds is missing or empty. scaleFactor and translation are reset
   * to identity first.
   */
  private void refreshRect(boolean shouldXCrop, boolean shouldYCrop) {
    if (this.viewBounds == null ||
      this.viewBounds.width() <= 0 ||
      this.viewBounds.height() <= 0 ||
      this.bounds.width() <= 0 ||
      this.bounds.height() <= 0) {
      return;
    }

    this.scaleFactor = 1f;
    this.translation[0] = 0;
    this.translation[1] = 0;

    // obtainCurrentCropRect hands out a pooled rect, which is recycled right after fitting.
    PooledRect newCropRect = settings.obtainCurrentCropRect();
    applyCropRect(newCropRect, shouldXCrop, shouldYCrop);
    newCropRect.recycle();
    // Runs after fitting, so the image limit is the last constraint applied.
    settings.limitCropRectToImage();
  }

  /**
   * Euclidean distance between two two-element points; for example (0,0) and (3,4) give 5.
   */
  private float distance(float[] a, float[] b) {
    float dX = a[0] - b[0];
    float dY = a[1] - b[1];
    return (float) Math.sqrt(dX * dX + dY * dY);
  }

  private void drawCornerMarks(Canvas canvas, RectF r) {
    paint.setColor(GUIDE_COLOR);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(density * FRAME_STROKE_WIDTH);

    // CORNER_OFFSET_X and CORNER_OFFSET_Y are computed once, when the class loads, from
    // CORNER_LENGTH and FRAME_STROKE_WIDTH, so later changes to those statics do not alter these
    // offsets.
    final float ox = CORNER_OFFSET_X * density;
    final float oy = CORNER_OFFSET_Y * density;

    // Math.max keeps each line's end at or past its start. For example, with density = 1 and a width
    // of 20, the end is max(left + 4, left + 16), so the line shrinks to a point instead of
    // reversing.
    float[] pts = {
      r.left + ox, r.top, Math.max(r.right - ox, r.left + ox), r.top,
      r.left, r.top + oy, r.left, Math.max(r.bottom - oy, r.top + oy),
      r.right, r.top + oy, r.right, Math.max(r.bottom - oy, r.top + oy),
      r.left + ox, r.bottom, Math.max(r.right - ox, r.left + ox), r.bottom
    };
    // Draws four marks along the top, left, right and bottom edges, inset by the offsets at both
    // ends; drawLines reads four floats per line.
    canvas.drawLines(pts, paint);
  }

  /**
   * Splits r into thirds with two horizontal and two vertical lines; for r = (0,0,90,60) the
   * horizontals sit at y = 20 and 40 and the verticals at x = 30 and 60.
   */
  private void drawGrid(Canvas canvas, RectF r) {
    paint.setColor(GUIDE_COLOR);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(density * GRID_STROKE_WIDTH);
    float[] pts = {
      r.left, r.top + (r.height() * 1) / 3f, r.right, r.top + (r.height() * 1) / 3f,
      r.left, r.top + (r.height() * 2) / 3f, r.right, r.top + (r.height() * 2) / 3f,
      r.left + (r.width() * 1) / 3f, r.top, r.left + (r.width() * 1) / 3f, r.bottom,
      r.left + (r.width() * 2) / 3f, r.top, r.left + (r.width() * 2) / 3f, r.bottom,
    };
    canvas.drawLines(pts, paint);
  }

  /**
   * Pulls activeEdge back inside viewBounds while fixedEdge stays put, returning true if any side
   * clamped. Both points are re-read from pooledCropRect for every side, so a clamp on one side is
   * seen by the next. The points are compared and pinned in the inverse space of matrix, then
   * mapped forward before being stored. Non-finite results are dropped. The inverted matrix is
   * recycled before returning.
   */
  public boolean clampEdges(PooledMatrix matrix, RectEdge activeEdge, RectEdge fixedEdge, PooledRect pooledCropRect) {
    PooledMatrix invert = matrix.obtainInverted();
    boolean result = false;
    SIDE[] sides = SIDE.values();
    for (SIDE side : sides) {
      float[] activePoint = pooledCropRect.getEdgePos(activeEdge);
      float[] fixedPoint = pooledCropRect.getEdgePos(fixedEdge);
      float[] tempMap = {activePoint[0], activePoint[1], fixedPoint[0], fixedPoint[1]};
      invert.mapPoints(tempMap);
      if (side.isOverLimit(tempMap, viewBounds)) {
        side.setLimit(tempMap, viewBounds);
        if (isFinite(tempMap[0]) && isFinite(tempMap[1])) {
          matrix.mapPoints(tempMap);
          pooledCropRect.setEdgePos(activeEdge, tempMap[0], tempMap[1]);
          result = true;
        }
      }
    }
    invert.recycle();
    return result;
  }

  /**
   * Writes cropRect back through setMappedCropRect with the gesture's matrix, the counterpart of
   * getMappedCropRect in createTransformedRect.
   */
  protected void pushMatrixRect(PooledMatrix pooledCurrent, PooledRect cropRect) {
    settings.setMappedCropRect(pooledCurrent, cropRect);
  }

  /**
   * The first call, and any call made while not displayed, clears initialized and refits with
   * shouldYCrop false. Later calls made while displayed refit with shouldYCrop true. Either way,
   * the shouldXCrop argument follows displayed, and the layer then redraws.
   */
  protected void onAspectChanged() {
    if (!initialized && displayed) {
      refreshRect(displayed, true);
    } else {
      initialized = false;
      refreshRect(displayed, false);
    }
    refresh();
  }

  /**
   * Equality is by runtime class only, so any two TransformUILayer instances compare equal
   * regardless of their state.
   */
  @Override
  public boolean equals(Object o) {
    return o != null && getClass() == o.getClass();
  }

  /**
   * Rotation needs only a redraw, because draw() maps the crop rect through the current chunk on
   * every frame.
   */
  protected void onRotationChanged() {
    refresh();
  }

  /**
   * Stores the rect as it is with setCropRect, unlike pushMatrixRect, which passes a matrix along
   * with it.
   */
  protected void updateSettingsRect(PooledRect cropRect) {
    settings.setCropRect(cropRect);
  }

  /**
   * On activation the crop rect is limited to the image before refreshRect fits it, and then the
   * layer redraws.
   */
  @Override
  public void onActivated() {
    super.onActivated();
    settings.limitCropRectToImage();
    refreshRect(false, true);
    refresh();
  }

  /**
   * No touch is consumed here; gestures are handled in setPosition.
   */
  @Override
  public boolean handleTouch(@NonNull TouchPointer details) {
    return false;
  }

  /**
   * On deactivation refreshRect runs with both crop flags set before the redraw.
   */
  @Override
  public void onDeactivated() {
    super.onDeactivated();
    refreshRect(true, true);
    refresh();
  }

  /**
   * Handles one gesture update. Lifting the finger refits the stored crop rect. A restarted
   * history begins a new gesture and records its mode, anchor and snapshots. Any other update
   * moves either the grabbed corner or the whole rect relative to those recorded values.
   * pooledCropRect is obtained on entry and recycled on every path, followed by a redraw.
   */
  @Override
  public void setPosition(@NonNull TouchPointer details) {
    super.setPosition(details);

    TouchPointer parent = details.getParentPointer();

    // While not displayed, gestures are ignored. draw() also skips drawing in that case.
    if (displayed) {
      PooledRect pooledCropRect = settings.obtainCurrentCropRect();

      // On release the stored crop rect is fitted with both flags set, settling whatever state the
      // gesture left.
      if (details.isActionUp()) {
        PooledRect originCropRect = settings.obtainCurrentCropRect();
        applyCropRect(originCropRect, true, true);
        originCropRect.recycle();
      } else {
        if (details.isHistoryRestarted()) {
          // The snapshot is taken before createTransformedRect, so the corner lookup and all later
          // moves use the same transformation.
          matrix.set(chunk);

          PooledRect pooledTransformedCropRect = createTransformedRect(matrix);

          // A corner is looked up only when one pointer is down. Any other value drags the whole
          // rect.
          activeEdge = details.getPointerCount() == 1 ? findNearestEdge(pooledTransformedCropRect, parent.getPointerPoint(0)) : null;

          // Whole-rect drag: the anchor is the untransformed rect's centre, and savedRect keeps
          // the starting rect so every move can rebuild from it.
          if (activeEdge == null) {
            // drag ui
            anchorX = pooledCropRect.centerX();
            anchorY = pooledCropRect.centerY();
            savedRect.set(pooledCropRect);
          } else {
            // scale ui
            float[] anchor = pooledTransformedCropRect.getEdgePos(activeEdge);
            // Corner drag: the anchor is the corner in transformed coordinates, and the current
            // show-state scale is kept for applyTransformation.
            anchorX = anchor[0];
            anchorY = anchor[1];
            scale = getShowState().getCurrentScale();
            matrix.set(chunk);
            savedRect.set(pooledCropRect);
          }
          pooledTransformedCropRect.recycle();

        } else {
          PooledRect pooledTransformedCropRect = createTransformedRect(matrix);

          if (activeEdge != null) {
            TouchPointer.TransformDiff transformDiff = parent.computeDiff();
            // The target is the start position plus the parent pointer's travel; for example,
            // anchor (100,50) with a diff of (10,-5) gives (110,45).
            float[] point = new float[]{anchorX + transformDiff.xDiff, anchorY + transformDiff.yDiff};
            transformDiff.recycle();

            // With a fixed aspect, updateActiveEdge keeps the ratio and returns true only when the
            // corner was pulled back.
            boolean impossible = updateActiveEdge(matrix, pooledTransformedCropRect, point, settings.hasFixedAspect());

            // The rect is written to settings on every move, whether or not the transformation is
            // adjusted below.
            pushMatrixRect(matrix, pooledTransformedCropRect);

            // Runs when the aspect is free or the corner was clamped. The corner is mapped back
            // through matrix and the inverse image transformation before being handed to applyTransformation.
            if (!settings.hasFixedAspect() || impossible) {
              float[] stagePoint = pooledTransformedCropRect.getEdgePos(activeEdge);
              PooledMatrix matrixInvert = matrix.obtainInverted();
              matrixInvert.mapPoints(stagePoint);
              matrixInvert.recycle();

              PooledMatrix transformationInvert = settings.obtainInverseImageTransformation();
              transformationInvert.mapPoints(stagePoint);
              transformationInvert.recycle();

              getShowState().applyTransformation(scale, stagePoint, point);
            }
          } else {
            // Whole-rect drag: the rect is rebuilt from savedRect, shrunk by the pinch scale and
            // moved opposite to the finger. For example, a pinch scale of 2 halves its size, and
            // an xDiff of 10 puts its centre at anchorX - 10.
            TouchPointer.TransformDiff diff = details.computeDiff();
            pooledCropRect.set(savedRect);
            pooledCropRect.scaleSize(1f / diff.scale);
            pooledCropRect.setCenter(anchorX - diff.xDiff, anchorY - diff.yDiff);
            diff.recycle();
            updateSettingsRect(pooledCropRect);
            // The rect is stored through updateSettingsRect first, then read back and fitted with
            // shouldYCrop false.
            PooledRect originCropRect = settings.obtainCurrentCropRect();
            applyCropRect(originCropRect, true, false);
            originCropRect.recycle();
          }
          pooledTransformedCropRect.recycle();
        }
      }
      // Recycled on every branch, including the finger-lift branch.
      pooledCropRect.recycle();
      refresh();
    }
  }

  @Override
  public boolean hasContent() {
    return false;
  }

  /**
   * Draws nothing unless displayed. With a transparent source, viewBounds is outlined under chunk;
   * save and restore keep that transform off the overlay parts drawn after it.
   */
  @Override
  public void draw(Canvas canvas) {
    if (displayed) {
      if (getShowState().isTransparentSource()) {
        canvas.save();
        canvas.concat(chunk);
        canvas.drawRect(viewBounds, borderPaint);
        canvas.restore();
      }

      // Mapped through the live chunk, unlike setPosition, which uses the gesture snapshot in
      // matrix; the rect is recycled at the end.
      PooledRect activeRect = createTransformedRect(chunk);
      // The circle mask goes first, so the dim strips, corners, grid and marks all land on top of
      // it.
      if (settings.getActiveAspect().isMaskedCrop()) {
        drawCircleMask(canvas, activeRect);
      }
      drawDimOverlay(canvas, activeRect);
      drawCorner(canvas, activeRect, RectEdge.TOP_LEFT);
      drawCorner(canvas, activeRect, RectEdge.TOP_RIGHT);
      drawCorner(canvas, activeRect, RectEdge.BOTTOM_RIGHT);
      drawCorner(canvas, activeRect, RectEdge.BOTTOM_LEFT);
      drawGrid(canvas, activeRect);
      drawCornerMarks(canvas, activeRect);
      activeRect.recycle();
    }
  }

  /**
   * Darkens the whole canvas, then clears a circle centred on the rect with radius floor((width -
   * stroke) / 2); for example, density 2 and width 104 give a stroke of 4 and a radius of 50.
   */
  private void drawCircleMask(Canvas canvas, RectF activeRect) {
    final float c = density * FRAME_STROKE_WIDTH;
    final float size = (float) Math.floor((activeRect.width() - c) / 2);
    canvas.drawColor(Color.parseColor("#99000000"));
    canvas.drawCircle(activeRect.centerX(), activeRect.centerY(), size, clearPaint);
  }

  @Override
  public void setBounds(@NonNull Rect r) {
    // The given Rect itself is kept, so later changes to r are seen by clamping and by
    // refreshRect.
    this.viewBounds = r;
  }

  @Override
  protected void onAttachedToUI(StateHandler stateHandler) {
    super.onAttachedToUI(stateHandler);
  }

  @Override
  protected void onDetachedFromUI(StateHandler lastAttached) {
    super.onDetachedFromUI(lastAttached);
  }

  @Override
  protected void applyState(EditorShowState state) {
    // Reached from the synchronous EditorShowState.TRANSFORMATION handler and from the init
    // handler in TransformUILayerCalls.
    super.applyState(state);
  }

  /**
   * One constant per side of viewBounds. isOverLimit checks only the first point in pts. setLimit
   * pins that point to the side and replaces its other coordinate with the z.a or z.b result for
   * the array and that side value.
   */
  private enum SIDE {
    TOP {
      @Override
      boolean isOverLimit(float[] pts, Rect frame) {
        return pts[1] < frame.top;
      }

      @Override
      void setLimit(float[] pts, Rect frame) {
        // pts[0] is assigned before pts[1] is pinned, so the call still receives the unpinned y.
        pts[0] = ly.img.android.pesdk.utils.z.a(pts, frame.top);
        pts[1] = frame.top;
      }
    },
    BOTTOM {
      @Override
      boolean isOverLimit(float[] pts, Rect frame) {
        return pts[1] > frame.bottom;
      }

      @Override
      void setLimit(float[] pts, Rect frame) {
        pts[0] = ly.img.android.pesdk.utils.z.a(pts, frame.bottom);
        pts[1] = frame.bottom;
      }
    },
    LEFT {
      @Override
      boolean isOverLimit(float[] pts, Rect frame) {
        return pts[0] < frame.left;
      }

      @Override
      void setLimit(float[] pts, Rect frame) {
        // Mirror of TOP and BOTTOM: pts[1] is computed while pts[0] still holds the unpinned x.
        pts[1] = ly.img.android.pesdk.utils.z.b(pts, frame.left);
        pts[0] = frame.left;
      }
    },
    RIGHT {
      @Override
      boolean isOverLimit(float[] pts, Rect frame) {
        return pts[0] > frame.right;
      }

      @Override
      void setLimit(float[] pts, Rect frame) {
        pts[1] = ly.img.android.pesdk.utils.z.b(pts, frame.right);
        pts[0] = frame.right;
      }
    };

    abstract boolean isOverLimit(float[] pts, Rect frame);

    abstract void setLimit(float[] pts, Rect frame);
  }
}
