package ly.img.android;

/**
 * Strings of the editor core.
 */
public class CoreStrings {
    public static int imageFormatNotSupported = com.alrolio.R.string.imgly_image_format_not_supported;
}
