package ly.img.android.pesdk.assets.overlay.basic;

/**
 * Drawable ids of the overlays, two letters an overlay (the second, its thumbnail, is not used yet),
 * overlays in alphabetical order.
 */
public final class b {
    public static int a = com.alrolio.R.drawable.imgly_overlay_golden;
    public static int c = com.alrolio.R.drawable.imgly_overlay_lightleak1;
    public static int e = com.alrolio.R.drawable.imgly_overlay_mosaic;
    public static int g = com.alrolio.R.drawable.imgly_overlay_paper;
    public static int i = com.alrolio.R.drawable.imgly_overlay_rain;
    public static int k = com.alrolio.R.drawable.imgly_overlay_vintage;
}
