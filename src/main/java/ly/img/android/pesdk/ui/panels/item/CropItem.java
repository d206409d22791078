/*
 * Describes a crop option in the transform panel, shown through CropViewHolder with the crop item
 * layout and selectable in the list. Its label can be derived lazily from an AspectRatio config
 * looked up through an AssetLinker. The derived text is stored on the item, so later calls reuse
 * it instead of repeating the lookup. Parceling adds nothing to the AbstractIdItem state.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.AspectRatio;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.transform.TransformLayouts;
import ly.img.android.pesdk.ui.transform.TransformStrings;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

public class CropItem extends AbstractIdItem {
    public static final Parcelable.Creator<CropItem> CREATOR = new Parcelable.Creator<CropItem>() {
        @Override
        public CropItem createFromParcel(Parcel in) {
            return new CropItem(in);
        }

        @Override
        public CropItem[] newArray(int size) {
            return new CropItem[size];
        }
    };

    private CropItem() {
        // The private no-argument form fixes the id and the free-crop title and sets no thumbnail.
        super("imgly_crop_free", TransformStrings.cropFreeTitle);
    }

    public CropItem(String id) {
        super(id);
    }

    public CropItem(final String id, @StringRes int titleId) {
        super(id, titleId);
    }

    public CropItem(final String id, @StringRes int titleId, ImageSource imageSource) {
        super(id, titleId, imageSource);
    }

    protected CropItem(Parcel in) {
        super(in);
    }

    @Override
    public @NonNull
    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return CropViewHolder.class;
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
        return TransformLayouts.cropItemLayout;
    }

    /**
     * Builds the label from the linked aspect ratio if no label is set yet.
     */
    public String getLabel(AssetLinker<AspectRatio> linker) {
        // Only an unset label triggers the lookup, so a label that is already set is never
        // replaced, whether it came from a constructor or an earlier call.
        if (getLabelText() == null) {

            AspectRatio aspectRatio = findConfig(linker);

            if (aspectRatio != null) {
                // For a ratio with width 16 and height 9, the stored label becomes "16 : 9". If no
                // config is found, the label stays null and null is returned.
                setLabelText(aspectRatio.getWidth() + " : " + aspectRatio.getHeight());
            }
        }
        return super.getLabelText();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
