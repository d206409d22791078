/*
 * A ModeItem whose image is shown as a preview: isPreviewable returns true, and getBitmap decodes
 * the image source to a square of the requested size. It adds no fields, so it parcels the same
 * way ModeItem does.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A mode item shown by its preview image.
 */
public class PresetOptionItem extends ModeItem {
    public PresetOptionItem(int mode) {
        super(mode);
    }

    protected PresetOptionItem(Parcel in) {
        super(in);
    }

    /** The item's image in the requested size, or null without one. */
    public Bitmap getBitmap(int requestedSize) {
        ImageSource source = getImageSource();
        // The same size is passed as both width and height; for example, 120 asks for 120 by 120.
        return source != null ? source.getBitmap(requestedSize, requestedSize, true, null) : null;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    public static final Parcelable.Creator<PresetOptionItem> CREATOR = new Parcelable.Creator<PresetOptionItem>() {
        @Override
        public PresetOptionItem createFromParcel(Parcel in) {
            return new PresetOptionItem(in);
        }

        @Override
        public PresetOptionItem[] newArray(int size) {
            return new PresetOptionItem[size];
        }
    };
}
