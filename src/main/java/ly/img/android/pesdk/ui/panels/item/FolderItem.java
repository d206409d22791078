/*
 * Groups a list of AbstractIdItem children under one selectable entry shown by FolderViewHolder,
 * with an opened flag that callers can toggle. The children are wrapped in a DataSourceIdItemList,
 * which also serves the id lookups for containsItem. When parceled, the superclass fields are
 * written first and the child list after them, and the Parcel constructor reads them in the same
 * order. The opened flag is not written, so a rebuilt folder starts closed.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.viewholder.FolderViewHolder;

public class FolderItem<T extends AbstractIdItem> extends AbstractIdItem {
    /**
     * Starts false and is changed only through setOpened.
     */
    private boolean opened = false;
    private DataSourceIdItemList<T> items;

    public FolderItem(String id, int titleRes, @Nullable ImageSource thumbnailSource, List<T> items) {
        super(id, titleRes, thumbnailSource);

        // The given list is wrapped in a new DataSourceIdItemList rather than stored in the field
        // as it is.
        this.items = new DataSourceIdItemList<>(items);
    }

    protected FolderItem(Parcel in) {
        super(in);

        items = DataSourceIdItemList.createTypedDataSourceIdItemList(in, AbstractIdItem.class.getClassLoader());
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return FolderViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconResId() {
        return LayoutIds.folderItemLayout;
    }

    /**
     * Matches by getId, so any item with the same id counts, not only this instance.
     */
    public boolean containsItem(AbstractIdItem item) {
        return getItems().findById(item.getId()) != null;
    }

    public int getItemCount() {
        // A null item list counts as an empty folder, so the count is 0.
        return items == null ? 0 : items.size();
    }

    public DataSourceIdItemList<T> getItems() {
        return items;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The child list must come after the superclass fields, because the Parcel constructor
        // reads it only after super(in) has consumed them.
        parcel.writeList(items);
    }

    public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {
        @Override
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        @Override
        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };
}
