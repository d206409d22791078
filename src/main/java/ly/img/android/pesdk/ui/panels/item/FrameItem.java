/*
 * A selectable frame choice shown by FrameViewHolder, with a title resource and a thumbnail. The
 * entry whose id is the frame-none id gets the frame list layout, and every other frame gets the
 * frame item layout.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.frame.FrameLayouts;
import ly.img.android.pesdk.ui.viewholder.FrameViewHolder;

public class FrameItem extends AbstractIdItem {
    public FrameItem(String id, @StringRes int titleId, ImageSource thumbnailSource) {
        super(id, titleId, thumbnailSource);
    }

    protected FrameItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return FrameViewHolder.class;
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
        // Calling equals on the constant keeps this null-safe, so a null id simply falls through
        // to the item layout.
        if ("imgly_frame_none".equals(getId())) {
            return FrameLayouts.frameListLayout;
        }
        return FrameLayouts.frameItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only AbstractIdItem state is written, which matches what the Parcel constructor reads.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {
        @Override
        public FrameItem createFromParcel(Parcel in) {
            return new FrameItem(in);
        }

        @Override
        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };
}
