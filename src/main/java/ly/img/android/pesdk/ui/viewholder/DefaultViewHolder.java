/*
 * Binds any item to a list row with a name and an image. The label is the view with the label id
 * if that view is a text view, or else the row itself when the row is one. Any missing view is
 * skipped, and the item's own onBind runs after the row is filled.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ItemBase;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Shows an item's name in the label, or in the view itself when it is a text view, and its image.
 */
public class DefaultViewHolder extends DataSourceListAdapter.DataSourceViewHolder<ItemBase, Void> {
  private final TextView label;
  @Nullable
  private final ImageSourceView image;

  public DefaultViewHolder(@NonNull View itemView) {
    super(itemView);
    View labelView = itemView.findViewById(PanelIds.label);
    // If the label id belongs to a view that is not a text view, this falls through to the row. If
    // neither is a text view, the label is null and the name is not shown.
    label = labelView instanceof TextView ? (TextView) labelView
        : itemView instanceof TextView ? (TextView) itemView : null;
    image = itemView.findViewById(PanelIds.image);
  }

  @Override
  protected void bindData(ItemBase data) {
    if (label != null) {
      label.setText(data.getName());
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    data.onBind(itemView);
  }
}
