/*
 * Sizes a list row to the pixel width its space item gives, so the row acts as an empty gap.
 * Nothing is drawn and the item's onBind is not called.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.SpaceItem;

/**
 * An empty gap in a list, as wide as the space item says.
 */
public class SpaceFillViewHolder extends DataSourceListAdapter.DataSourceViewHolder<SpaceItem, Void> {

  public SpaceFillViewHolder(@NonNull View itemView) {
    super(itemView);
  }

  @Override
  protected void bindData(SpaceItem data) {
    ViewGroup.LayoutParams params = itemView.getLayoutParams();
    // A row without layout params gets new ones at the full height of its parent. Otherwise only
    // the width changes and the existing height is kept.
    if (params == null) {
      params = new ViewGroup.LayoutParams(data.getPixelSize(), ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      params.width = data.getPixelSize();
    }
    itemView.setLayoutParams(params);
  }
}
