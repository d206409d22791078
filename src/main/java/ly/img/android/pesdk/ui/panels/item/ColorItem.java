/*
 * Color entry built from an int id and a ColorConfig by BaseColorItem and shown through
 * ColorViewHolder. It writes no fields of its own, so its parcel format is BaseColorItem's.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public class ColorItem extends BaseColorItem {
    public static final Parcelable.Creator<ColorItem> CREATOR = new Parcelable.Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };

    public ColorItem(int id, ColorConfig config) {
        super(id, config);
    }

    protected ColorItem(Parcel in) {
        super(in);
    }

    @Override
    @NonNull
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Answers with a constant from LayoutIds; ListGroupItem and OptionItem likewise return layout
     * constants from this method.
     */
    @Override
    public int getIconResId() {
        return LayoutIds.colorItemLayout;
    }

}
