package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

import ly.img.android.pesdk.backend.model.config.AspectRatio;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A crop ratio: its name or, for a ratio without one, the label built from its aspect ("16 : 9").
 */
public class CropViewHolder extends DataSourceListAdapter.DataSourceViewHolder<CropItem, Void> {
  @Nullable
  protected final TextView label;
  @Nullable
  protected final ImageSourceView image;

  public CropViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
    image = itemView.findViewById(PanelIds.image);
  }

  @Override
  protected void bindData(CropItem data) {
    if (label != null) {
      label.setText(labelOf(data));
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    data.onBind(itemView);
  }

  /**
   * The item's name, or the label built from its aspect ratio in the editor the list is shown in.
   */
  protected String labelOf(CropItem data) {
    if (data.getName() != null) {
      return data.getName();
    }
    try {
      return data.getLabel(StateHandler.findInContext(itemView.getContext()).getSettings(AssetConfig.class).getLinker(AspectRatio.class));
    } catch (StateHandler.StateHandlerNotFoundException e) {
      return null;
    }
  }
}
