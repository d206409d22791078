/*
 * Exposes layout resource ids for overlay list items, paging, the transform view and the overlay
 * tool panel as public static int fields read from generated R.layout entries. The fields are not
 * final, so each read returns the value held at run time.
 */
package ly.img.android.pesdk.ui.overlay;

public final class OverlayLayoutIds {
  public static int imgly_recycler_item_demand_asset_selection_border_round = R.layout.imgly_recycler_item_demand_asset_selection_border_round;
  public static int imgly_recycler_item_demand_paging = R.layout.imgly_recycler_item_demand_paging;
  public static int imgly_recycler_item_demand_package_overlay = R.layout.imgly_recycler_item_demand_package_overlay;
  public static int imgly_view_transform = R.layout.imgly_view_transform;
  /**
   * Names the tool panels and items read.
   */
  public static int overlayItemLayout = com.alrolio.R.layout.imgly_overlay_overlay_item_layout;
  public static int overlayPreviewItemLayout = com.alrolio.R.layout.imgly_overlay_overlay_preview_item_layout;
  public static int toolPanel = com.alrolio.R.layout.imgly_overlay_tool_panel;
}
