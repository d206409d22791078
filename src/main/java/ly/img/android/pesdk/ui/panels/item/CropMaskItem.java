/*
 * A crop entry that differs from CropItem only in its view holder and item layout. It inherits the
 * selectable state, the id handling and the aspect-ratio label logic.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.transform.TransformLayouts;
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder;

public class CropMaskItem extends CropItem {
    public static final Parcelable.Creator<CropMaskItem> CREATOR = new Parcelable.Creator<CropMaskItem>() {
        @Override
        public CropMaskItem createFromParcel(Parcel in) {
            return new CropMaskItem(in);
        }

        @Override
        public CropMaskItem[] newArray(int size) {
            return new CropMaskItem[size];
        }
    };

    /**
     * This is the only constructor, so instances come from the CREATOR or from subclasses. It
     * reads exactly what CropItem writes, since no fields are added.
     */
    protected CropMaskItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return CropMaskViewHolder.class;
    }

    @Override
    public int getIconResId() {
        return TransformLayouts.cropMaskItemLayout;
    }
}
