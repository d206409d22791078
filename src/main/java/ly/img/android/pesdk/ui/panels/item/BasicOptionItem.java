/*
 * Mode item that is never selectable. It adds no parcel fields, so CREATOR rebuilds it from the
 * ModeItem parcel format through the protected constructor.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class BasicOptionItem extends ModeItem {
    public static final Parcelable.Creator<BasicOptionItem> CREATOR = new Parcelable.Creator<BasicOptionItem>() {
        @Override
        public BasicOptionItem createFromParcel(Parcel in) {
            return new BasicOptionItem(in);
        }

        @Override
        public BasicOptionItem[] newArray(int size) {
            return new BasicOptionItem[size];
        }
    };

    /**
     * The mode, title resource and image are stored by ModeItem; no mode check happens here,
     * unlike OptionItem.
     */
    public BasicOptionItem(int mode, int title, ImageSource imageRes) {
        super(mode, title, imageRes);
    }

    protected BasicOptionItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
