/*
 * Holds the state of a color pipette: a pixel sample around a touch position, the color at its
 * centre, and a smoothed color that drifts toward it. updatePixels copies a sample into a bitmap
 * and records the centre pixel. applyPickedColor feeds that pixel to interpolateColor, which moves
 * smoothColor one step toward it and marks change events. Readers take the published bitmap with
 * lockBitmap and must hand it back with releaseBitmap. When the debouncer calls back, the smoothed
 * color snaps to the current color.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.ColorPipetteLayer;
import ly.img.android.pesdk.backend.layer.base.LayerContract;
import ly.img.android.pesdk.utils.EnumDebouncer;

public class ColorPipetteState extends AbsUILayerState implements EnumDebouncer.Listener<Enum<?>> {

  /**
   * Number of interpolation steps; each step moves 1/smoothingSteps of the way to the target.
   */
  private static int smoothingSteps = 10;
  public static final Parcelable.Creator<ColorPipetteState> CREATOR = new Parcelable.Creator<ColorPipetteState>() {
    @Override
    public ColorPipetteState createFromParcel(Parcel in) {
      return new ColorPipetteState(in);
    }

    @Override
    public ColorPipetteState[] newArray(int size) {
      return new ColorPipetteState[size];
    }
  };
  /**
   * Starts true, so the first consumePickRequest succeeds.
   */
  private final AtomicBoolean pickRequested = new AtomicBoolean(true);
  private float positionX = -1f, positionY = -1f;
  private @ColorInt
  int currentColor = 0;
  private @ColorInt
  int smoothColor = 0;
  private @ColorInt
  int pickedColor = 0;
  /**
   * writeLock makes updatePixels calls run one at a time; readLock guards the published bitmap
   * between lockBitmap and releaseBitmap and while updatePixels swaps buffers.
   */
  private final Lock writeLock = new ReentrantLock();
  private final Lock readLock = new ReentrantLock();
  private Bitmap bitmap = null;
  /**
   * Spare buffer: the bitmap replaced in the last swap, reused for the next write while its size
   * still matches.
   */
  private Bitmap previousBitmap = null;
  private final EnumDebouncer<Enum<?>> smoothAnimator = new EnumDebouncer<>(null).addListener(this);

  public ColorPipetteState() {
  }

  protected ColorPipetteState(Parcel in) {
    super(in);
  }

  public boolean consumePickRequest() {
    // Returns true once per requestPick, clearing the flag atomically so two callers cannot both
    // consume one request.
    return pickRequested.compareAndSet(true, false);
  }

  public float getPositionX() {
    return positionX;
  }

  public float getPositionY() {
    return positionY;
  }

  public @ColorInt
  int getSmoothColor() {
    return smoothColor;
  }

  public boolean hasPosition() {
    // setPosition clamps to zero, so a point on the left or top edge counts as no position, as
    // does the initial -1.
    return positionX > 0 && positionY > 0;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  public @Nullable
  Bitmap lockBitmap() {
    // Keeps readLock held until releaseBitmap is called on the same thread, which makes
    // updatePixels wait before swapping the bitmap.
    readLock.lock();
    return bitmap;
  }

  protected void interpolateColor(@ColorInt int pickedColor16) {
    // OR with 0xFF forces alpha to 255 whatever the input alpha.
    pickedColor16 = Color.argb(Color.alpha(pickedColor16) | 0xFF,
        Color.red(pickedColor16), Color.green(pickedColor16), Color.blue(pickedColor16));

    int a0 = Color.alpha(smoothColor);
    int a1 = Color.alpha(pickedColor16);
    int r0 = Color.red(smoothColor);
    int r1 = Color.red(pickedColor16);
    int g0 = Color.green(smoothColor);
    int g1 = Color.green(pickedColor16);
    int b0 = Color.blue(smoothColor);
    int b1 = Color.blue(pickedColor16);

    // With 10 steps, p1Rate is 0.1 and p0Rate is 0.9: a smooth red of 0 and a picked red of 200
    // give 0 * 0.9 + 200 * 0.1 = 20.
    float max = smoothingSteps;
    float p1Rate = 1f / max;
    float p0Rate = 1f - p1Rate;

    smoothColor = Color.argb(
        Math.round(a0 * p0Rate + a1 * p1Rate + 0.001f),
        Math.round(r0 * p0Rate + r1 * p1Rate),
        Math.round(g0 * p0Rate + g1 * p1Rate),
        Math.round(b0 * p0Rate + b1 * p1Rate)
    );

    if (currentColor != pickedColor16) {
      currentColor = pickedColor16;
      markChanged("ColorPipetteState.COLOR");
    }

    if (pickedColor16 != smoothColor) {
      markChanged("ColorPipetteState.SMOOTH_COLOR");
    }

    // With 10 steps, 10 * 1000 / 60 in integer math gives 166.
    smoothAnimator.delay(smoothingSteps * 1000 / 60);
  }

  public void requestPick() {
    pickRequested.set(true);
  }

  public void setPosition(float x, float y) {
    this.positionX = Math.max(x, 0f);
    this.positionY = Math.max(y, 0f);
    markChanged("ColorPipetteState.POSITION");
  }

  public void updatePixels(int[] pixels, int width, int height) {
    Bitmap bitmap;
    writeLock.lock();

    if (previousBitmap == null || previousBitmap.getWidth() != width || previousBitmap.getHeight() != height) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } else {
      bitmap = previousBitmap;
    }

    // Middle element of the array, e.g. index 4 of a 3x3 sample, which is its centre pixel.
    pickedColor = pixels[(pixels.length - 1) / 2];
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

    // The swap runs under readLock, so it waits for any reader holding the current bitmap; the old
    // bitmap becomes the spare buffer.
    readLock.lock();
    previousBitmap = this.bitmap;
    this.bitmap = bitmap;
    readLock.unlock();

    writeLock.unlock();
  }

  public void applyPickedColor() {
    interpolateColor(pickedColor);
  }

  public void releaseBitmap() {
    readLock.unlock();
  }

  public void resetSmoothColor() {
    smoothColor = currentColor;
    markChanged("ColorPipetteState.SMOOTH_COLOR");
  }

  @NonNull
  @Override
  protected LayerContract createLayer() {
    return new ColorPipetteLayer(getStateHandler());
  }

  @Override
  public void onDebounced(Enum identifier0) {
    if (this.isTopLayer()) {
      smoothColor = currentColor;
      markChanged("ColorPipetteState.COLOR");
    }
  }

  @Nullable
  @Override
  public String getLayerName() {
    return null;
  }

  @Override
  public boolean needsSourceInfo() {
    return true;
  }

  @Nullable
  @Override
  public Integer getShowStateMode() {
    // Passed to setCanvasMode when this state becomes active.
    return 2;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public @ColorInt
  int getCurrentColor() {
    return currentColor;
  }
}
