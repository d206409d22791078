package ly.img.android.pesdk.ui.sticker;

/**
 * Non-final fields are not inlined into other classes, and they cannot serve as switch case
 * labels.
 */
public final class StickerDrawables {
    public static int stickerDrawable1 = 2131231524;
    public static int stickerDrawable2 = 2131231529;
    public static int stickerDrawable3 = 2131231532;
}
