/*
 * Binds a folder item to a list row. It fills the name and the thumbnail where the layout has
 * those views, and marks the row activated while the folder is open.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * A folder of items: its name and thumbnail; the view is activated while the folder is open.
 */
public class FolderViewHolder extends DataSourceListAdapter.DataSourceViewHolder<FolderItem, Void> {
  @Nullable
  protected final TextView label;
  @Nullable
  protected final ImageSourceView image;

  public FolderViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
    image = itemView.findViewById(PanelIds.image);
  }

  @Override
  protected void bindData(FolderItem data) {
    if (label != null) {
      label.setText(data.getName());
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    // This is set on every bind, to true or false, so a recycled row never keeps the open state of
    // the folder it showed before.
    itemView.setActivated(data.isOpened());
    data.onBind(itemView);
  }
}
