/*
 * A FontItem variant shown through FontPreviewViewHolder with the font preview layout. It keeps
 * FontItem's id-based equality and selection handling.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.text.TextLayouts;
import ly.img.android.pesdk.ui.viewholder.FontPreviewViewHolder;

public class FontPreviewItem extends FontItem {
    public FontPreviewItem(String id, String title) {
        super(id, title);
    }

    protected FontPreviewItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        // Because FontItem.equals compares classes, a preview item never equals a plain FontItem,
        // even when both carry the same id.
        return FontPreviewViewHolder.class;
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
        return TextLayouts.fontPreviewItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added to the parcel, so the Parcel constructor reads back only the FontItem
        // state.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FontPreviewItem> CREATOR = new Parcelable.Creator<FontPreviewItem>() {
        @Override
        public FontPreviewItem createFromParcel(Parcel in) {
            // Rebuilds a FontPreviewItem, not a FontItem, so the class-based equality still holds
            // after parceling.
            return new FontPreviewItem(in);
        }

        @Override
        public FontPreviewItem[] newArray(int size) {
            return new FontPreviewItem[size];
        }
    };
}
