/*
 * A crop panel entry that resets the crop, with a fixed id, title and icon. It keeps CropItem's
 * view holder and layout but is not selectable, so it acts as an action rather than a lasting
 * choice.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.UiIcons;
import ly.img.android.pesdk.ui.transform.TransformStrings;

public class CropResetItem extends CropItem {
    public static final Parcelable.Creator<CropResetItem> CREATOR = new Parcelable.Creator<CropResetItem>() {
        @Override
        public CropResetItem createFromParcel(Parcel in) {
            return new CropResetItem(in);
        }

        @Override
        public CropResetItem[] newArray(int size) {
            return new CropResetItem[size];
        }
    };

    public CropResetItem() {
        super("imgly_crop_reset", TransformStrings.cropResetTitle, ImageSource.create(UiIcons.cropResetIcon));
    }

    protected CropResetItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields are written, which matches the Parcel constructor reading only the
        // CropItem state.
        super.writeToParcel(dest, flags);
    }
}
