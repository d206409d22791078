/*
 * Holds the text tool's current text, alignment, color and size, each left null until set. A
 * getter whose field is null fills it from the UiConfigText taken in attachToHandler and keeps
 * that value, so later changes to the config no longer reach it. Setters return this for chaining.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

public class UiStateText extends ImglyState {
  private String text = null;
  /**
   * Set only by attachToHandler. Until then, any getter that meets a null field fails with a
   * NullPointerException.
   */
  private UiConfigText config = null;
  private Integer size = null;
  private Integer color = null;
  private Integer backgroundColor = null;
  private Paint.Align alignment = null;

  public Paint.Align getAlignment() {
    return alignment = alignment == null ? config.getDefaultTextAlignment() : alignment;
  }

  @NonNull
  public String getText() {
    return text = text == null ? config.getDefaultFont() : text;
  }

  public int getColor() {
    return color = color == null ? config.getDefaultTextColor() : color;
  }

  public int getSize() {
    return size = size == null ? config.getDefaultTextColor() : size;
  }

  public UiStateText setText(@NonNull String text) {
    this.text = text;
    return this;
  }

  public UiStateText setAlignment(Paint.Align alignment) {
    this.alignment = alignment;
    return this;
  }

  /**
   * Passing null clears the color, so the next getColor reads the config default again and stores
   * it.
   */
  public UiStateText setColor(Integer color) {
    this.color = color;
    return this;
  }

  public UiStateText setBackgroundColor(Integer backgroundColor) {
    this.backgroundColor = backgroundColor;
    return this;
  }

  public UiStateText setSize(Integer size) {
    this.size = size;
    return this;
  }

  @Override
  protected void attachToHandler(@NonNull @NotNull StateHandler stateHandler) {
    super.attachToHandler(stateHandler);
    config = stateHandler.getStateModel(UiConfigText.class);
  }
}
