/*
 * Holds the image source and tile layout of a lookup-table filter and carries them through a
 * Parcel. The public constructor takes the values directly. The parcel constructor reads them
 * after the base class state, in the order writeToParcel writes them, so the two methods must
 * change together. getLutBitmap hands each call on to the image source.
 */
package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A filter given by a colour lookup table: an image of horizontalTileCount x verticalTileCount
 * tiles, each textureSize wide.
 */
public class ColorFilter extends Filter {
    @NonNull
    private final ImageSource lutSource;
    private final int horizontalTileCount;
    private final int verticalTileCount;
    private final int textureSize;

    public ColorFilter(@NonNull String id, @NonNull ImageSource lutSource, int horizontalTileCount, int verticalTileCount, int textureSize) {
        super(id);
        this.lutSource = lutSource;
        this.horizontalTileCount = horizontalTileCount;
        this.verticalTileCount = verticalTileCount;
        this.textureSize = textureSize;
    }

    protected ColorFilter(Parcel in) {
        super(in);
        // ImageSource's class loader is given so that the parcel can find the creator of the
        // stored source.
        lutSource = in.readParcelable(ImageSource.class.getClassLoader());
        // The three ints follow the source in the same order as writeToParcel: horizontal count,
        // vertical count, texture size.
        horizontalTileCount = in.readInt();
        verticalTileCount = in.readInt();
        textureSize = in.readInt();
    }

    /**
     * The lookup table, decoded anew on each call; null when it can not be read.
     */
    @Nullable
    public Bitmap getLutBitmap() {
        return lutSource.getBitmap();
    }

    public int getHorizontalTileCount() {
        return horizontalTileCount;
    }

    public int getVerticalTileCount() {
        return verticalTileCount;
    }

    public int getTextureSize() {
        return textureSize;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Base class state goes first, matching the super(in) call that the parcel constructor
        // makes before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(lutSource, flags);
        dest.writeInt(horizontalTileCount);
        dest.writeInt(verticalTileCount);
        dest.writeInt(textureSize);
    }

    /**
     * Parcel rebuilds a ColorFilter through this creator, which passes the parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<ColorFilter> CREATOR = new Parcelable.Creator<ColorFilter>() {
        @Override
        public ColorFilter createFromParcel(Parcel in) {
            return new ColorFilter(in);
        }

        @Override
        public ColorFilter[] newArray(int size) {
            return new ColorFilter[size];
        }
    };
}
