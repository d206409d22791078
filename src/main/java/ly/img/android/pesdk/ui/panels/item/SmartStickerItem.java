/*
 * A StickerItem that also holds the DialogFragment class to show before the sticker is added. The
 * class is written into a Parcel as a Serializable after the sticker fields and read back in that
 * order, so the item can cross a Parcel together with its dialog class.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A sticker that asks for its data in a dialog (a SmartStickerDialog) before it is added.
 */
public class SmartStickerItem extends StickerItem {
    private final Class<? extends DialogFragment> dialogClass;

    public SmartStickerItem(String id, String name, ImageSource imageSource, Class<? extends DialogFragment> dialogClass) {
        super(id, name, imageSource);
        this.dialogClass = dialogClass;
    }

    @SuppressWarnings("unchecked")
    protected SmartStickerItem(Parcel in) {
        super(in);
        // The cast is unchecked, so the type of the stored value is not tested here.
        dialogClass = (Class<? extends DialogFragment>) in.readSerializable();
    }

    /**
     * Returns the class, not a dialog; showing the dialog needs an instance made from it.
     */
    public Class<? extends DialogFragment> getDialogClass() {
        return dialogClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(dialogClass);
    }

    public static final Parcelable.Creator<SmartStickerItem> CREATOR = new Parcelable.Creator<SmartStickerItem>() {
        @Override
        public SmartStickerItem createFromParcel(Parcel in) {
            return new SmartStickerItem(in);
        }

        @Override
        public SmartStickerItem[] newArray(int size) {
            return new SmartStickerItem[size];
        }
    };
}
