/*
 * A main menu entry whose base id is a tool id, with a title resource and an icon. It is never
 * selectable and is shown by DefaultViewHolder in the default item layout. It adds no Parcel
 * fields, so it parcels exactly as its base does.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

/**
 * A tool of the main menu: its id is the tool id that a click opens.
 */
public class MenuItemModel extends AbstractIdItem {
    public MenuItemModel(String toolId, @StringRes int titleId, ImageSource icon) {
        // The tool id is passed in as the item id, so finding the item by id means finding it by
        // tool.
        super(toolId, titleId, icon);
    }

    protected MenuItemModel(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    /**
     * A click opens the tool; the menu keeps no selection.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getIconResId() {
        // A layout resource id, the same one that other default items use.
        return LayoutIds.defaultItemLayout;
    }

    public static final Parcelable.Creator<MenuItemModel> CREATOR = new Parcelable.Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };
}
