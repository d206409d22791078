/*
 * Holds the two colour ints of a duotone filter and carries them through a Parcel after the base
 * class state. The parcel constructor reads lightColor and then darkColor, the order in which
 * writeToParcel writes them, so the two methods must stay in step.
 */
package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A filter that maps the dark parts of an image to one colour and the light parts to another.
 */
public class DuotoneFilter extends Filter {
    @ColorInt
    private final int lightColor;
    @ColorInt
    private final int darkColor;

    public DuotoneFilter(@NonNull String id, @ColorInt int lightColor, @ColorInt int darkColor) {
        super(id);
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    protected DuotoneFilter(Parcel in) {
        super(in);
        // Read after super(in) has taken the base fields, as writeToParcel writes the base state
        // first.
        lightColor = in.readInt();
        darkColor = in.readInt();
    }

    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    @ColorInt
    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(lightColor);
        dest.writeInt(darkColor);
    }

    /**
     * Parcel rebuilds a DuotoneFilter through this creator, which calls the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<DuotoneFilter> CREATOR = new Parcelable.Creator<DuotoneFilter>() {
        @Override
        public DuotoneFilter createFromParcel(Parcel in) {
            return new DuotoneFilter(in);
        }

        @Override
        public DuotoneFilter[] newArray(int size) {
            return new DuotoneFilter[size];
        }
    };
}
