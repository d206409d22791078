/*
 * Pairs an integer mode with the ItemBase title, id and thumbnail state. It is shown through
 * DefaultViewHolder with the default layout and is selectable by default. Subclasses give the mode
 * its meaning; here it is only stored, exposed by getMode and carried through parcels after the
 * ItemBase fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class ModeItem extends ItemBase {
    /**
     * Protected so that subclasses can read it directly, as ModeOptionItem does in isSelectable.
     */
    protected int mode;

    public ModeItem(int mode) {
        this.mode = mode;
    }

    public ModeItem(int mode, @Nullable String id, @Nullable ImageSource thumbnailSource) {
        super(id, thumbnailSource);
        this.mode = mode;
    }

    public ModeItem(int mode, int titleId) {
        super(titleId);
        this.mode = mode;
    }

    public ModeItem(int mode, int titleId, @Nullable ImageSource thumbnailSource) {
        super(titleId, thumbnailSource);
        this.mode = mode;
    }

    protected ModeItem(Parcel in) {
        super(in);

        // Read after super(in) because writeToParcel writes it after the ItemBase fields. Swapping
        // either order would misread the stream.
        mode = in.readInt();
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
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
    public boolean equals(Object o) {
        // Equality is identity only, so two ModeItems with the same mode, for example two items
        // with mode 1, are not equal.
        return o == this;
    }

    @Override
    public int getIconResId() {
        return LayoutIds.defaultItemLayout;
    }

    /**
     * Get the mode of this item.
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mode);
    }

    public static final Parcelable.Creator<ModeItem> CREATOR = new Parcelable.Creator<ModeItem>() {
        @Override
        public ModeItem createFromParcel(Parcel in) {
            return new ModeItem(in);
        }

        @Override
        public ModeItem[] newArray(int size) {
            return new ModeItem[size];
        }
    };
}
