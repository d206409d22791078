/*
 * Represents the list entry that adds a personal sticker, not a sticker that can be chosen. It is
 * drawn by DefaultViewHolder with the add-sticker layout and is never marked selected. It keeps no
 * state beyond AbstractIdItem, so parceling is left entirely to the superclass.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.UiIcons;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.sticker.StickerLayouts;
import ly.img.android.pesdk.ui.sticker.StickerStrings;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class AddStickerItem extends AbstractIdItem {
    public AddStickerItem(String itemId, @StringRes int titleId, ImageSource thumbnail) {
        super(itemId, titleId, thumbnail);
    }

    public AddStickerItem() {
        // The default entry uses a fixed id with the add-sticker title string and icon, so every
        // instance made this way carries the same id.
        this("imgly_add_personal_sticker", StickerStrings.addStickerTitle, ImageSource.create(UiIcons.addStickerIcon));
    }

    protected AddStickerItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        // Returning false makes this an action entry rather than a choice the list can hold as
        // selected.
        return false;
    }

    @Override
    public int getIconResId() {
        return StickerLayouts.addStickerItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. It goes through the Parcel
     * constructor, which reads only what AbstractIdItem wrote.
     */
    public static final Parcelable.Creator<AddStickerItem> CREATOR = new Parcelable.Creator<AddStickerItem>() {
        @Override
        public AddStickerItem createFromParcel(Parcel in) {
            return new AddStickerItem(in);
        }

        @Override
        public AddStickerItem[] newArray(int size) {
            return new AddStickerItem[size];
        }
    };
}
