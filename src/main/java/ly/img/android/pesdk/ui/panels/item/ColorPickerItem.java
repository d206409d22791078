/*
 * A colour list entry whose colour is fully transparent and which stores a pipette position. NaN
 * in either coordinate means there is no position. The coordinates are written after the base
 * fields and read back in that order, NaN included.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.model.config.ColorConfig;

/**
 * The entry of a colour list that opens the colour picker and the pipette. It remembers where the
 * pipette last picked, if it did.
 */
public class ColorPickerItem extends ColorItem {
    /**
     * NaN until a position is set, and still NaN after a Parcel round trip of an item that had
     * none.
     */
    private float pipetteX = Float.NaN;
    private float pipetteY = Float.NaN;

    public ColorPickerItem(@StringRes int name) {
        super(name, new ColorConfig(Color.TRANSPARENT));
    }

    protected ColorPickerItem(Parcel in) {
        super(in);
        pipetteX = in.readFloat();
        pipetteY = in.readFloat();
    }

    public boolean hasPipettePosition() {
        // Needs both coordinates; for example, x = 0.4 with y = NaN gives false.
        return !Float.isNaN(pipetteX) && !Float.isNaN(pipetteY);
    }

    public float getPipetteX() {
        return pipetteX;
    }

    public float getPipetteY() {
        return pipetteY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(pipetteX);
        dest.writeFloat(pipetteY);
    }

    public static final Parcelable.Creator<ColorPickerItem> CREATOR = new Parcelable.Creator<ColorPickerItem>() {
        @Override
        public ColorPickerItem createFromParcel(Parcel in) {
            return new ColorPickerItem(in);
        }

        @Override
        public ColorPickerItem[] newArray(int size) {
            return new ColorPickerItem[size];
        }
    };
}
