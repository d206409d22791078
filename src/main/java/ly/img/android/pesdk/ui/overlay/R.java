package ly.img.android.pesdk.ui.overlay;

/**
 * The overlay module's resources, linked into the app's resource table.
 */
public final class R {
    public static final class id {
        public static int stickerOverlay = com.alrolio.R.id.stickerOverlay;
        public static int selectionOverlay = com.alrolio.R.id.selectionOverlay;
        public static int demandItemBackground = com.alrolio.R.id.demandItemBackground;
        public static int textDesignOverlay = com.alrolio.R.id.textDesignOverlay;
        public static int textDesignEditTextBackground = com.alrolio.R.id.textDesignEditTextBackground;
        public static int demandItemPaging = com.alrolio.R.id.demandItemPaging;
        public static int inRoundBorder = com.alrolio.R.id.inRoundBorder;
        public static int inRectBorder = com.alrolio.R.id.inRectBorder;
        public static int textTransformOverlay = com.alrolio.R.id.textTransformOverlay;
    }

    public static final class layout {
        public static int imgly_recycler_item_demand_asset_selection_border_round = com.alrolio.R.layout.imgly_recycler_item_demand_asset_selection_border_round;
        public static int imgly_recycler_item_demand_paging = com.alrolio.R.layout.imgly_recycler_item_demand_paging;
        public static int imgly_recycler_item_demand_package_overlay = com.alrolio.R.layout.imgly_recycler_item_demand_package_overlay;
        public static int imgly_view_transform = com.alrolio.R.layout.imgly_view_transform;
    }
}
