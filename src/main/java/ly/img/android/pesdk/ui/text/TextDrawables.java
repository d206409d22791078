/*
 * Holds four fixed drawable resource identifiers for the text tool.
 */
package ly.img.android.pesdk.ui.text;

public final class TextDrawables {
    public static int textDrawable1 = 2131231422;
    public static int textDrawable2 = 2131231431;
    public static int textDrawable3 = 2131231437;
    public static int textDrawable4 = 2131231443;
}
