package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.layer.base.TransformLayerBase;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.TouchPointer;

/**
 * The UI of the focus tool: marks where the focus lies (circles for radial, lines for linear and
 * mirrored), one finger moves it, two fingers also scale its radii and turn it.
 */
public class FocusUILayer extends TransformLayerBase {

  /**
   * Color of the marks of the sharp area.
   */
  @ColorInt
  public static int INNER_COLOR = 0xCCFFFFFF;
  /**
   * Color of the marks where the blur is full.
   */
  @ColorInt
  public static int OUTER_COLOR = 0x66FFFFFF;
  /**
   * Stroke width of the marks in dp.
   */
  public static float STROKE_WIDTH = 2f;

  private final FocusSettings settings;
  private final Paint paint = new Paint();
  private Rect imageBounds;
  private float startX, startY, startAngle, startInner, startOuter;

  public FocusUILayer(StateHandler stateHandler) {
    super(stateHandler);
    settings = stateHandler.getStateModel(FocusSettings.class);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(STROKE_WIDTH * density);
  }

  private Rect getImageBounds() {
    return imageBounds != null ? imageBounds : getShowState().getImageRect();
  }

  /** On a moved or resized focus. */
  protected void onFocusChanged() {
    refresh();
  }

  /** On a changed blur strength. */
  protected void onIntensityChanged() {
    refresh();
  }

  /** On a changed focus mode. */
  protected void onModeChanged() {
    refresh();
  }

  @Override
  protected void applyState(EditorShowState state) {
    super.applyState(state);
  }

  @Override
  public boolean handleTouch(@NonNull TouchPointer pos) {
    return false;
  }

  @Override
  public boolean hasContent() {
    return false;
  }

  @Override
  public void setBounds(@NonNull Rect bounds) {
    this.imageBounds = bounds;
  }

  /**
   * At the start of a gesture the focus is noted; later events move it by the finger's way
   * (screen pixels brought back into the image), and with two fingers scale and turn it too.
   */
  @Override
  public void setPosition(@NonNull TouchPointer event) {
    super.setPosition(event);
    if (!displayed || settings.getFocusMode() == FocusSettings.MODE.NO_FOCUS) {
      return;
    }
    if (event.isHistoryRestarted()) {
      startX = settings.getFocusX();
      startY = settings.getFocusY();
      startAngle = settings.getFocusAngle();
      startInner = settings.getFocusInnerRadius();
      startOuter = settings.getFocusOuterRadius();
    } else {
      Rect image = getImageBounds();
      float scale = chunk.mapRadius(1f);
      TouchPointer.TransformDiff diff = event.getParentPointer().computeDiff();
      float x = MathUtils.clampFloat(startX + diff.xDiff / scale / image.width(), 0f, 1f);
      float y = MathUtils.clampFloat(startY + diff.yDiff / scale / image.height(), 0f, 1f);
      if (event.getPointerCount() > 1) {
        settings.setFocusPosition(x, y, startAngle + diff.angleDiff);
        settings.setFocusRadius(startInner * diff.scale, startOuter * diff.scale);
      } else {
        settings.setFocusPosition(x, y, startAngle);
      }
      diff.recycle();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    FocusSettings.MODE mode = settings.getFocusMode();
    // The gaussian mode blurs everything alike, so it has no marks.
    if (!displayed || mode == FocusSettings.MODE.NO_FOCUS || mode == FocusSettings.MODE.GAUSSIAN) {
      return;
    }
    Rect image = getImageBounds();
    float[] center = {image.left + settings.getFocusX() * image.width(), image.top + settings.getFocusY() * image.height()};
    chunk.mapPoints(center);
    float size = chunk.mapRadius(Math.max(image.width(), image.height()));
    float inner = settings.getFocusInnerRadius() * size;
    float outer = settings.getFocusOuterRadius() * size;

    canvas.save();
    canvas.translate(center[0], center[1]);
    canvas.rotate(settings.getFocusAngle());
    if (mode == FocusSettings.MODE.RADIAL) {
      paint.setColor(INNER_COLOR);
      canvas.drawCircle(0, 0, inner, paint);
      paint.setColor(OUTER_COLOR);
      canvas.drawCircle(0, 0, outer, paint);
    } else {
      // Lines long enough to cross the whole image at any turn.
      float length = size * 2;
      paint.setColor(INNER_COLOR);
      canvas.drawLine(-length, -inner, length, -inner, paint);
      paint.setColor(OUTER_COLOR);
      canvas.drawLine(-length, -outer, length, -outer, paint);
      if (mode == FocusSettings.MODE.MIRRORED) {
        paint.setColor(INNER_COLOR);
        canvas.drawLine(-length, inner, length, inner, paint);
        paint.setColor(OUTER_COLOR);
        canvas.drawLine(-length, outer, length, outer, paint);
      }
    }
    canvas.restore();
  }
}
