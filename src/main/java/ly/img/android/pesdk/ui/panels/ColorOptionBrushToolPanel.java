/*
 * Links the generic color panel to the brush: the color it shows and writes is the BrushSettings
 * color, and its palette comes from UiConfigBrush.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

public class ColorOptionBrushToolPanel extends ColorOptionToolPanel {
  private BrushSettings brushSettings;
  private UiConfigBrush brushConfig;

  @Keep
  public ColorOptionBrushToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    brushSettings = stateHandler.getSettings(BrushSettings.class);
    brushConfig = stateHandler.getSettings(UiConfigBrush.class);
  }

  @Override
  public int getColor() {
    return brushSettings.getColorValueOrDefault();
  }

  /**
   * Returns USE_PARENT_HISTORY as this panel's history level.
   */
  @Override
  protected int getHistoryLevel() {
    return USE_PARENT_HISTORY;
  }

  @Override
  public void setColor(int color) {
    // Writes through setColor, the same setter BrushToolPanel uses to seed the initial brush color.
    brushSettings.setColor(color);
  }

  @Override
  public ArrayList<ColorItem> getColorList() {
    return brushConfig.getColors();
  }
}
