package ly.img.android.pesdk.ui.smart;

/**
 * A dialog fragment that asks for the data of a smart sticker and hands the sticker on.
 */
public interface SmartStickerDialog {
    void setListener(SmartStickerListener listener);
}
