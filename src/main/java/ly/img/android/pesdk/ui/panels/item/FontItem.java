/*
 * A selectable font choice shown by FontViewHolder, whose equality and hash depend only on the
 * item id. Selection is held in the inherited selected field, which the overridden accessors read
 * and write directly. Parceling adds nothing beyond the superclass state.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.text.TextLayouts;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontItem extends AbstractIdItem {
    public FontItem(String id, String title) {
        super(id, title);
    }

    protected FontItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return FontViewHolder.class;
    }

    @Override
    public boolean isSelected() {
        return selected;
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
        return TextLayouts.fontItemLayout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a FontItem and a FontPreviewItem with the
        // same id are not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FontItem fontItem = (FontItem) o;

        // Ids are compared null-safely, so two items whose ids are both null are equal.
        return itemId != null ? itemId.equals(fontItem.itemId) : fontItem.itemId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, with 0 for a null id, so equal items always
        // produce equal hashes.
        return itemId != null ? itemId.hashCode() : 0;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {
        @Override
        public FontItem createFromParcel(Parcel in) {
            return new FontItem(in);
        }

        @Override
        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };
}
