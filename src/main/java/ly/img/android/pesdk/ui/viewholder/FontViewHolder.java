/*
 * Binds a font item to a list row whose label shows the item's name in that font. The font is
 * looked up by the item's id in the asset config of the editor state found from the view's
 * context. When no state handler is found or the lookup yields null, the label uses the default
 * typeface.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.config.ConfigItem;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.FontItem;

/**
 * Shows a font entry: its name written in the font itself, when the editor's asset config knows
 * the font.
 */
public class FontViewHolder extends DataSourceListAdapter.DataSourceViewHolder<FontItem, Void> {
  protected final TextView label;

  public FontViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
  }

  @Override
  protected void bindData(FontItem data) {
    if (label != null) {
      label.setText(data.getName());
      ConfigItem font = findFont(data.getId());
      // Setting the default typeface also replaces a font left on a recycled row.
      label.setTypeface(font != null ? font.getTypeface() : Typeface.DEFAULT);
    }
    data.onBind(itemView);
  }

  private ConfigItem findFont(String id) {
    try {
      return StateHandler.findInContext(itemView.getContext())
          .getSettings(AssetConfig.class).findConfig(ConfigItem.class, id);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      return null;
    }
  }
}
