/*
 * Binds a frame item to a list row. The label shows the frame's name and the image view its
 * thumbnail, each only when the layout has that view. The item's onBind then gets the filled row.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * A frame in the frame list: its name and thumbnail.
 */
public class FrameViewHolder extends DataSourceListAdapter.DataSourceViewHolder<FrameItem, Void> {
  /**
   * Both views are looked up once in the constructor. They stay null for layouts that lack them,
   * which bindData checks on every bind.
   */
  @Nullable
  protected final TextView label;
  @Nullable
  protected final ImageSourceView image;

  public FrameViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
    image = itemView.findViewById(PanelIds.image);
  }

  @Override
  protected void bindData(FrameItem data) {
    if (label != null) {
      label.setText(data.getName());
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    data.onBind(itemView);
  }
}
