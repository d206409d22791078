/*
 * A selectable overlay choice shown by OverlayViewHolder, carrying a title resource and a
 * thumbnail. Its layout is chosen per item: the none-overlay entry can get a preview layout when
 * the view holder's static flag allows it.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.overlay.OverlayLayoutIds;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

public class OverlayItem extends AbstractIdItem {
    public OverlayItem(String id, @StringRes int title, ImageSource thumbnailSource) {
        super(id, title, thumbnailSource);
    }

    protected OverlayItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return OverlayViewHolder.class;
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
        // Both conditions must hold for the preview layout, so the none-overlay id with the flag
        // false still gets the normal item layout. The id is dereferenced first, so a null itemId
        // throws NullPointerException here.
        if (itemId.equals("imgly_overlay_none") && OverlayViewHolder.SHOW_PREVIEW_IMAGE_ON_NONE_OVERLAY_ITEM) {
            return OverlayLayoutIds.overlayPreviewItemLayout;
        }
        return OverlayLayoutIds.overlayItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only superclass state is parceled, in step with the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<OverlayItem> CREATOR = new Parcelable.Creator<OverlayItem>() {
        @Override
        public OverlayItem createFromParcel(Parcel in) {
            return new OverlayItem(in);
        }

        @Override
        public OverlayItem[] newArray(int size) {
            return new OverlayItem[size];
        }
    };
}
