/*
 * Binds a text design item to a list row. The label gets the item's name, and a plain image view,
 * found by its own item image id, gets the drawable of the item's image source.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.TextDesignListItem;

/**
 * Shows a text design entry: its image and its name.
 */
public class TextDesignViewHolder extends DataSourceListAdapter.DataSourceViewHolder<TextDesignListItem, Void> {
  private final ImageView image;
  private final TextView label;

  public TextDesignViewHolder(@NonNull View itemView) {
    super(itemView);
    image = itemView.findViewById(com.alrolio.R.id.imgly_item_image);
    label = itemView.findViewById(PanelIds.label);
  }

  @Override
  protected void bindData(TextDesignListItem data) {
    if (label != null) {
      label.setText(data.getName());
    }
    ImageSource source = data.getImageSource();
    // A null source or a missing view skips only the image; the label and onBind still run.
    if (image != null && source != null) {
      image.setImageDrawable(source.getDrawable());
    }
    data.onBind(itemView);
  }
}
