package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.adapter.DataSourceItem
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder

/**
 * Base of the list items: a name and an optional image, shown by [DefaultViewHolder] unless the
 * item names another holder.
 */
abstract class ItemBase : DataSourceItem, Parcelable {
    var name: String?
    var imageSource: ImageSource?

    constructor(name: String?) : this(name, null)

    constructor(name: String?, imageSource: ImageSource?) {
        this.name = name
        this.imageSource = imageSource
    }

    protected constructor(parcel: Parcel) {
        name = parcel.readString()
        imageSource = parcel.readParcelable(ImageSource::class.java.classLoader)
    }

    override val isSelectable: Boolean
        get() = true

    override val viewHolderClass: Class<out DataSourceListAdapter.DataSourceViewHolder<*, *>>
        get() = DefaultViewHolder::class.java

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(imageSource, flags)
    }
}
