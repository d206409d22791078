package ly.img.android.pesdk.ui.sticker;

/**
 * These are not final, so callers read the current value instead of an inlined copy.
 */
public final class StickerLayouts {
    public static int stickerLayout1 = 2131558529;
    public static int stickerLayout2 = 2131558530;
    public static int stickerLayout3 = 2131558531;
    public static int stickerLayout4 = 2131558547;
    public static int stickerLayout5 = 2131558548;
}
