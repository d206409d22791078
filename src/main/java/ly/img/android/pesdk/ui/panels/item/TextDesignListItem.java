/*
 * Text design list entry identified by a string id, shown through TextDesignViewHolder and always
 * selectable. Its string-resource title is resolved when AbstractIdItem is built. It adds no
 * parcel fields, so parceling and the id-based equality come unchanged from AbstractIdItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.text_design.TextDesignLayouts;
import ly.img.android.pesdk.ui.viewholder.TextDesignViewHolder;

public class TextDesignListItem extends AbstractIdItem {
    public static final Parcelable.Creator<TextDesignListItem> CREATOR =
            new Parcelable.Creator<TextDesignListItem>() {
                @Override
                public TextDesignListItem createFromParcel(final Parcel in) {
                    return new TextDesignListItem(in);
                }

                @Override
                public TextDesignListItem[] newArray(final int size) {
                    return new TextDesignListItem[size];
                }
            };

    public TextDesignListItem(@NonNull String itemId,
                              @StringRes int title,
                              @Nullable final ImageSource imageSource) {
        super(itemId, title, imageSource);
    }

    protected TextDesignListItem(final Parcel in) {
        super(in);
    }

    @Override
    @NonNull
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return TextDesignViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getIconResId() {
        // Answers with the TextDesignLayouts item layout constant, as the other list items here do
        // with their own layout constants.
        return TextDesignLayouts.textDesignItemLayout;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
