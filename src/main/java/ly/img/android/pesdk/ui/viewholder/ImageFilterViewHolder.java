/*
 * Binds a filter item to a list row: its name goes in the label and its thumbnail in the image
 * view. When the layout has a filter preview view, that view also gets the item's filter. The
 * filter is resolved through the asset config of the preview view's own state handler, so the
 * lookup uses the same editor state as the preview.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.filter.FilterIds;
import ly.img.android.pesdk.ui.panels.FilterPreviewView;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * A filter in the filter list: its name and a preview of the image with the filter.
 */
public class ImageFilterViewHolder extends DataSourceListAdapter.DataSourceViewHolder<FilterItem, Void> {
  @Nullable
  protected final TextView label;
  @Nullable
  protected final ImageSourceView image;
  @Nullable
  protected final FilterPreviewView preview;

  public ImageFilterViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
    image = itemView.findViewById(PanelIds.image);
    preview = itemView.findViewById(FilterIds.filterPreviewView);
  }

  @Override
  protected void bindData(FilterItem data) {
    if (label != null) {
      label.setText(data.getName());
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    if (preview != null) {
      Filter filter = data.findConfig(preview.getStateHandler().getSettings(AssetConfig.class).getLinker(Filter.class));
      // A lookup that yields null leaves the preview's filter unchanged.
      if (filter != null) {
        preview.setFilter(filter);
      }
    }
    data.onBind(itemView);
  }
}
