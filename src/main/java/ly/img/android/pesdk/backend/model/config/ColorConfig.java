/*
 * Wraps one ARGB colour int that can be passed in a Parcel. The Parcel constructor reads back the
 * single int that writeToParcel writes.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

/**
 * A colour of a colour list: one ARGB value.
 */
public class ColorConfig implements Parcelable {
    @ColorInt
    private final int color;

    public ColorConfig(@ColorInt int color) {
        this.color = color;
    }

    /**
     * Reads the one int that writeToParcel writes.
     */
    protected ColorConfig(Parcel in) {
        color = in.readInt();
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
    }

    /**
     * Restores instances through the protected Parcel constructor.
     */
    public static final Creator<ColorConfig> CREATOR = new Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel in) {
            return new ColorConfig(in);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };
}
