/*
 * Wraps a BlendMode; the base id is the mode's enum name, so lists can find the item by that name.
 * The mode travels through a Parcel as its ordinal after the base fields, and the item uses the
 * default item layout.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.ui.LayoutIds;

/**
 * Blend mode list entry: its id is the blend mode's name.
 */
public class BlendModeItem extends AbstractIdItem {
    @NonNull
    private final BlendMode mode;

    public BlendModeItem(@StringRes int title, @NonNull BlendMode mode) {
        super(mode.name(), title);
        this.mode = mode;
    }

    protected BlendModeItem(Parcel in) {
        super(in);
        // Matches the ordinal that writeToParcel writes last; it relies on the BlendMode constants
        // keeping their order.
        mode = BlendMode.values()[in.readInt()];
    }

    @NonNull
    public BlendMode getMode() {
        return mode;
    }

    @Override
    public int getIconResId() {
        // This is a layout id, not a drawable.
        return LayoutIds.defaultItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mode.ordinal());
    }

    public static final Parcelable.Creator<BlendModeItem> CREATOR = new Parcelable.Creator<BlendModeItem>() {
        @Override
        public BlendModeItem createFromParcel(Parcel in) {
            return new BlendModeItem(in);
        }

        @Override
        public BlendModeItem[] newArray(int size) {
            return new BlendModeItem[size];
        }
    };
}
