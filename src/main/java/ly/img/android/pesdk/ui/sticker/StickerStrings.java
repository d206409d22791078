package ly.img.android.pesdk.ui.sticker;

/**
 * Fields are ordered by name as text, so stickerString10 follows stickerString1. The values have
 * no gaps: stickerStringN is 2131952498 plus N minus 1, so stickerString18 is 2131952515.
 */
public final class StickerStrings {
    public static int stickerString1 = 2131952498;
    public static int stickerString10 = 2131952507;
    public static int stickerString11 = 2131952508;
    public static int stickerString12 = 2131952509;
    public static int stickerString13 = 2131952510;
    public static int stickerString14 = 2131952511;
    public static int stickerString15 = 2131952512;
    public static int stickerString16 = 2131952513;
    public static int stickerString17 = 2131952514;
    public static int stickerString18 = 2131952515;
    public static int stickerString2 = 2131952499;
    public static int stickerString3 = 2131952500;
    public static int stickerString4 = 2131952501;
    public static int stickerString5 = 2131952502;
    public static int stickerString6 = 2131952503;
    public static int stickerString7 = 2131952504;
    public static int stickerString8 = 2131952505;
    public static int stickerString9 = 2131952506;
}
