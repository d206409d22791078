/*
 * Holds fixed view-id integers for the sticker tool; stickerId2 and stickerId4 carry the same
 * values as ids declared in the text packages.
 */
package ly.img.android.pesdk.ui.sticker;

public final class StickerIds {
    public static int stickerId1 = 2131362087;
    public static int stickerId2 = 2131362213;
    public static int stickerId3 = 2131362279;
    public static int stickerId4 = 2131362572;
    public static int stickerId5 = 2131362628;
}
