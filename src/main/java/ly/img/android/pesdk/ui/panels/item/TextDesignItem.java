/*
 * Preset option item that switches between two fixed TextDesignDrawables images using the
 * useAlternate flag. getBitmap ignores the requested size and decodes whichever image is current.
 * Neither the images nor the flag is written to the parcel. An item rebuilt from a Parcel
 * therefore gets the field defaults again, with useAlternate false.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.text_design.TextDesignDrawables;

public class TextDesignItem extends PresetOptionItem {
    public static final Parcelable.Creator<TextDesignItem> CREATOR = new Parcelable.Creator<TextDesignItem>() {
        @Override
        public TextDesignItem createFromParcel(Parcel in) {
            return new TextDesignItem(in);
        }

        @Override
        public TextDesignItem[] newArray(int size) {
            return new TextDesignItem[size];
        }
    };

    private ImageSource alternateImageSource = ImageSource.create(TextDesignDrawables.alternateImage);
    private ImageSource normalImageSource = ImageSource.create(TextDesignDrawables.normalImage);
    private boolean useAlternate = false;

    public TextDesignItem(int mode) {
        super(mode);
    }

    protected TextDesignItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bitmap getBitmap(final int requestedSize) {
        // requestedSize is not used; the full bitmap of the current image source is returned.
        return getImageSource().getBitmap();
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    /**
     * The choice is made on each call, so a setUseAlternate call affects the next getBitmap.
     */
    public ImageSource getImageSource() {
        return useAlternate ? alternateImageSource : normalImageSource;
    }

    public boolean isUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(final boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
