/*
 * Option item whose bitmap is picked by index from an IndexedImageSource built from two UiIcons
 * images. setIndex changes only the stored index, so the next getBitmap call returns the image at
 * the new index. Parceling writes the superclass fields, then the source, then the index, and the
 * Parcel constructor reads them back in that order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.UiIcons;
import ly.img.android.pesdk.utils.IndexedImageSource;

public class IndexedBitmapItem extends OptionItem {
    public static final Parcelable.Creator<IndexedBitmapItem> CREATOR = new Parcelable.Creator<IndexedBitmapItem>() {
        @Override
        public IndexedBitmapItem createFromParcel(Parcel in) {
            return new IndexedBitmapItem(in);
        }

        @Override
        public IndexedBitmapItem[] newArray(int size) {
            return new IndexedBitmapItem[size];
        }
    };
    private IndexedImageSource bitmapSource;
    private int index;

    public IndexedBitmapItem(int mode, int index) {
        // OptionItem resolves the title and image from the mode and throws a RuntimeException for
        // modes it does not support.
        super(mode);
        this.index = index;
        this.bitmapSource = new IndexedImageSource(
                ImageSource.create(UiIcons.indexedImageFirst),
                ImageSource.create(UiIcons.indexedImageSecond)
        );
    }

    protected IndexedBitmapItem(Parcel in) {
        super(in);
        bitmapSource = in.readParcelable(IndexedImageSource.class.getClassLoader());
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    @Override
    public Bitmap getBitmap(int size) {
        // The requested size is ignored; the result depends only on the current index.
        return bitmapSource.getBitmap(index);
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bitmapSource, flags);
        dest.writeInt(index);
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

}
