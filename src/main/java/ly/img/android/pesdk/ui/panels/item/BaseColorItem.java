/*
 * Holds a ColorConfig beside the base item's name; getColorConfig and getData return the same
 * object. In a Parcel the config follows the base fields, and the Parcel constructor reads it back
 * in that order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.model.config.ColorConfig;

/**
 * A list entry holding a colour, named by a string resource.
 */
public abstract class BaseColorItem extends ItemBase {
    @NonNull
    private final ColorConfig colorConfig;

    public BaseColorItem(@StringRes int name, @NonNull ColorConfig colorConfig) {
        super(name);
        this.colorConfig = colorConfig;
    }

    protected BaseColorItem(Parcel in) {
        super(in);
        // Must read in the order writeToParcel writes: the base fields first, then the config.
        colorConfig = in.readParcelable(ColorConfig.class.getClassLoader());
    }

    @NonNull
    public ColorConfig getColorConfig() {
        return colorConfig;
    }

    /** The colour this item stands for. */
    @NonNull
    public ColorConfig getData() {
        return colorConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(colorConfig, flags);
    }
}
