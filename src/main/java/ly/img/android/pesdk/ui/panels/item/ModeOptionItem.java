/*
 * A ModeItem built from a mode, a name resource and an optional thumbnail. It reports itself as
 * mode-switchable and uses the default layout. Only some modes are selectable, and parceling
 * relies entirely on ModeItem, which already writes the mode.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.LayoutIds;

public class ModeOptionItem extends ModeItem {

    public ModeOptionItem(int mode, int nameResId, @Nullable ImageSource thumbnailSource) {
        super(mode, nameResId, thumbnailSource);
    }

    protected ModeOptionItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        // Only modes 3 and 4 can be selected; an item with mode 1, for example, returns false.
        return mode == 4 || mode == 3;
    }

    @Override
    public int getIconResId() {
        return LayoutIds.defaultItemLayout;
    }

    @Override
    public boolean isModeSwitchable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields are added here, so ModeItem's Parcel constructor reads back everything
        // that is written.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ModeOptionItem> CREATOR = new Parcelable.Creator<ModeOptionItem>() {
        @Override
        public ModeOptionItem createFromParcel(Parcel in) {
            return new ModeOptionItem(in);
        }

        @Override
        public ModeOptionItem[] newArray(int size) {
            return new ModeOptionItem[size];
        }
    };
}
