package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * An overlay in the overlay list: its name and thumbnail. The none entry shows the image preview
 * (its own layout) only while {@link #SHOW_PREVIEW_IMAGE_ON_NONE_OVERLAY_ITEM} is set.
 */
public class OverlayViewHolder extends DataSourceListAdapter.DataSourceViewHolder<OverlayItem, Void> {
  public static boolean SHOW_PREVIEW_IMAGE_ON_NONE_OVERLAY_ITEM = false;

  @Nullable
  protected final TextView label;
  @Nullable
  protected final ImageSourceView image;

  public OverlayViewHolder(@NonNull View itemView) {
    super(itemView);
    label = itemView.findViewById(PanelIds.label);
    image = itemView.findViewById(PanelIds.image);
  }

  @Override
  protected void bindData(OverlayItem data) {
    if (label != null) {
      label.setText(data.getName());
    }
    if (image != null) {
      image.setImageSource(data.getImageSource());
    }
    data.onBind(itemView);
  }
}
