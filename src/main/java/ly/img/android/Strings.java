package ly.img.android;

/**
 * Messages the sticker tool shows when a picked file can't be used.
 */
public class Strings {
    public static int invalidAsset = com.alrolio.R.string.imgly_sticker_invalid_asset;
    public static int activityNotFoundImagePicker = com.alrolio.R.string.imgly_sticker_no_image_picker;
}
