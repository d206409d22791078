package ly.img.android.pesdk.ui.sticker.custom;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment shown in the sticker tool for a custom sticker category; it hands picked stickers to
 * its callback.
 */
public abstract class CustomStickersFragment extends Fragment {
    @Nullable
    private CustomStickerCallback callback;

    public void setCallback(@Nullable CustomStickerCallback callback) {
        this.callback = callback;
    }

    @Nullable
    protected CustomStickerCallback getCallback() {
        return callback;
    }

    /**
     * The sticker tool is closing.
     */
    public void onPanelDetach() {
    }
}
