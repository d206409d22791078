/*
 * Sticker group item with an id, a title, a background image and a list of StickerItems held in a
 * DataSourceArrayList. The list is written with writeList and read back with
 * createTypedDataSourceArrayList. A null result falls back to an empty list, so items is never
 * null. Equality needs both the same id and equal item lists.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ConfigAsset;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.ui.sticker.StickerLayouts;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class ListGroupItem extends AbstractIdItem {
    public static final Parcelable.Creator<ListGroupItem> CREATOR = new Creator<ListGroupItem>() {
        @Override
        public ListGroupItem createFromParcel(final Parcel in) {
            return new ListGroupItem(in);
        }

        @Override
        public ListGroupItem[] newArray(final int size) {
            return new ListGroupItem[size];
        }
    };

    @NonNull
    protected final DataSourceArrayList<StickerItem> items;

    public ListGroupItem(String itemId, @StringRes int title, ImageSource background, @NonNull List<StickerItem> itemList) {
        super(itemId, title, background);
        // The group holds its own new DataSourceArrayList, not the list object passed in, and
        // fills it from itemList.
        items = new DataSourceArrayList<>();
        items.set(itemList);
    }

    protected ListGroupItem(Parcel in) {
        super(in);
        DataSourceArrayList<StickerItem> parcelableList = DataSourceArrayList
                .createTypedDataSourceArrayList(in, StickerItem.class.getClassLoader());
        // A parcel that yields no list still leaves a usable empty group rather than a null field.
        if (parcelableList != null) {
            items = parcelableList;
        } else {
            items = new DataSourceArrayList<>();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconResId() {
        return StickerLayouts.stickerGroupItemLayout;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can equal a ListGroupItem, unlike the
        // exact-class check in AbstractIdItem.
        if (o instanceof ListGroupItem) {
            ListGroupItem handler = (ListGroupItem) o;
            return itemId.equals(handler.itemId) && items.equals(handler.items);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the items; equal groups share equal lists, so they still get equal hashes.
        return items.hashCode();
    }

    @Deprecated
    @Override
    public <T extends ConfigAsset> T findConfig(final AssetLinker<T> linker) {
        return super.findConfig(linker);
    }

    /**
     * Returns the live list, so callers that modify it change this group's contents.
     */
    public ArrayList<StickerItem> getItems() {
        return items;
    }

}
