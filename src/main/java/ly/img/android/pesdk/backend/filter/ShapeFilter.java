package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A filter that draws the outlines of the image's shapes (the edge program) instead of a colour
 * mapping.
 */
public class ShapeFilter extends Filter {

    public ShapeFilter(@NonNull String id) {
        super(id);
    }

    protected ShapeFilter(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ShapeFilter> CREATOR = new Parcelable.Creator<ShapeFilter>() {
        @Override
        public ShapeFilter createFromParcel(Parcel in) {
            return new ShapeFilter(in);
        }

        @Override
        public ShapeFilter[] newArray(int size) {
            return new ShapeFilter[size];
        }
    };
}
