package ly.img.android.pesdk.ui.adjustment;

/**
 * Title of the adjustment tool (its tool title and main-menu entry).
 */
public final class d {
    public static int n = com.alrolio.R.string.imgly_adjustment_title;
}
