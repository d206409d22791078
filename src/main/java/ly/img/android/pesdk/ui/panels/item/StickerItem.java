/*
 * A sticker entry built from an id and an image source plus either a plain name or a title
 * resource, or from an ImageStickerAsset via fromAsset. It is drawn with the sticker item layout
 * and is not selectable. It keeps no state beyond AbstractIdItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.ui.sticker.StickerLayouts;

public class StickerItem extends AbstractIdItem {
    public StickerItem(String id, String name, ImageSource imageSource) {
        super(id, name, imageSource);
    }

    public StickerItem(String id, @StringRes int titleId, ImageSource imageSource) {
        super(id, titleId, imageSource);
    }

    protected StickerItem(Parcel in) {
        super(in);
    }

    public static StickerItem fromAsset(ImageStickerAsset asset) {
        // Copies the asset's id and source and uses the name-string constructor with an empty name
        // instead of a title resource.
        return new StickerItem(asset.getId(), "", asset.getSource());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getIconResId() {
        return StickerLayouts.stickerItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass fields, which the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
