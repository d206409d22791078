/*
 * Base for list items identified by a string id. Each constructor resolves a string-resource title
 * through the application context and chains to the three-argument form, which stores the id. The
 * id is parceled after the superclass fields, so the Parcel constructor reads it back last.
 * Equality and hashing use only getId and the exact runtime class.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.ApplicationHolder;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ConfigAsset;
import ly.img.android.pesdk.linker.AssetLinker;

public abstract class AbstractIdItem extends ItemBase {

    @NonNull
    protected final String itemId;

    /**
     * Resolving the title needs ApplicationHolder to already have an application context.
     */
    protected AbstractIdItem(String itemId, @StringRes int title) {
        this(itemId, ApplicationHolder.getAppContext().getString(title), null);
    }

    protected AbstractIdItem(String itemId, @StringRes int title, @Nullable final ImageSource imageSource) {
        this(itemId, ApplicationHolder.getAppContext().getString(title), imageSource);
    }

    protected AbstractIdItem(String itemId) {
        this(itemId, (String) null);
    }

    protected AbstractIdItem(String itemId, @Nullable String title) {
        this(itemId, title, null);
    }

    protected AbstractIdItem(@NonNull String itemId, @Nullable String title, @Nullable final ImageSource imageSource) {
        super(title, imageSource);
        this.itemId = itemId;
    }

    /**
     * Reads must follow writeToParcel's order: superclass fields first, then the id string.
     */
    protected AbstractIdItem(Parcel in) {
        super(in);
        itemId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(itemId);
    }

    /**
     * Two items are equal only when they have the same concrete class and the same id; title and
     * image are ignored, and hashCode likewise uses only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractIdItem that = (AbstractIdItem) o;
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Looks the asset up by this item's id, so it returns whatever the linker finds for that id,
     * or null.
     */
    @Nullable
    public <T extends ConfigAsset> T findConfig(AssetLinker<T> linker) {
        return linker.findById(getId());
    }

    @NonNull
    public String getId() {
        return itemId;
    }
}
