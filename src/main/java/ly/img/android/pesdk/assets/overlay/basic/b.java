/*
 * Holds twelve drawable ids as mutable static ints, a full image and its thumbnail for each of six
 * overlays. The list builder a reads only the thumbnails b, d, f, h, j and l.
 */
package ly.img.android.pesdk.assets.overlay.basic;

/**
 * Drawable ids of the overlays, two letters an overlay (the second is its thumbnail),
 * overlays in alphabetical order.
 */
public final class b {
    /**
     * Fields a, c, e, g, i and k are the full overlay images; none of them is used by the list in
     * a.
     */
    public static int a = com.alrolio.R.drawable.imgly_overlay_golden;
    public static int b = com.alrolio.R.drawable.imgly_overlay_golden_thumb;
    public static int c = com.alrolio.R.drawable.imgly_overlay_lightleak1;
    public static int d = com.alrolio.R.drawable.imgly_overlay_lightleak1_thumb;
    public static int e = com.alrolio.R.drawable.imgly_overlay_mosaic;
    public static int f = com.alrolio.R.drawable.imgly_overlay_mosaic_thumb;
    public static int g = com.alrolio.R.drawable.imgly_overlay_paper;
    public static int h = com.alrolio.R.drawable.imgly_overlay_paper_thumb;
    public static int i = com.alrolio.R.drawable.imgly_overlay_rain;
    public static int j = com.alrolio.R.drawable.imgly_overlay_rain_thumb;
    public static int k = com.alrolio.R.drawable.imgly_overlay_vintage;
    public static int l = com.alrolio.R.drawable.imgly_overlay_vintage_thumb;
}
