/*
 * A selectable filter entry whose filter key is used as its id, shown by ImageFilterViewHolder.
 * Its layout depends on where it is listed: the option-aware lookup picks a grid layout for folder
 * sub-items and the normal item layout otherwise.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.filter.FilterLayouts;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public class FilterItem extends AbstractIdItem {
    public FilterItem(String filterKey, @StringRes int title) {
        super(filterKey, title);
    }

    protected FilterItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return ImageFilterViewHolder.class;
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
        return FilterLayouts.filterItemLayout;
    }

    @Override
    public int getIconResIdForOption(String option) {
        // Any other option, including an unknown one, falls back to the item layout. A null option
        // throws NullPointerException, because equals is called on it.
        if (option.equals("FLAVOR_OPTION_LIST_FOLDER_SUBITEM")) {
            return FilterLayouts.filterGridLayout;
        }
        return FilterLayouts.filterItemLayout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the superclass state is written, in step with the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
