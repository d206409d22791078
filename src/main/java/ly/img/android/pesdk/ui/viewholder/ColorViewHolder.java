/*
 * Binds a colour item to a list row. The swatch takes the item's colour as its background and the
 * label shows its name. Both views are looked up once at construction and may be absent from a
 * layout.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

/**
 * Shows a colour entry: its swatch in the colour and its name.
 */
public class ColorViewHolder extends DataSourceListAdapter.DataSourceViewHolder<ColorItem, Integer> {
  private final View swatch;
  private final TextView label;

  public ColorViewHolder(@NonNull View itemView) {
    super(itemView);
    swatch = itemView.findViewById(com.alrolio.R.id.imgly_item_color_swatch);
    label = itemView.findViewById(PanelIds.label);
  }

  @Override
  protected void bindData(ColorItem data) {
    // A layout without the swatch or the label skips that part. The item's onBind gets the row
    // only after both parts are set.
    if (swatch != null) {
      swatch.setBackgroundColor(data.getData().getColor());
    }
    if (label != null) {
      label.setText(data.getName());
    }
    data.onBind(itemView);
  }
}
