package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.adapter.DataSourceItem
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder

/**
 * Base of the list items: a name and an optional image, shown by [DefaultViewHolder] unless the
 * item names another holder.
 */
abstract class ItemBase : DataSourceItem, Parcelable {
    var name: String?
    open var imageSource: ImageSource? = null

    /** A label the item builds for itself (e.g. "16 : 9"), shown instead of [name] when set. */
    var labelText: String? = null

    private var imagePath: String? = null

    constructor() : this(null as String?, null)

    constructor(name: String?) : this(name, null)

    /** Named by a string resource. */
    constructor(titleRes: Int) : this(titleRes, null)

    constructor(titleRes: Int, imageSource: ImageSource?) : this(ApplicationHolder.getAppContext().getString(titleRes), imageSource)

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

    override val viewHolderClass: Class<*>
        get() = DefaultViewHolder::class.java

    /** Whether the holder shows the item's preview image. */
    open val isPreviewable: Boolean
        get() = false

    /** The layout for the item in a list of the given flavor; by default its own layout. */
    open fun getIconResIdForOption(option: String): Int = iconResId

    /** Whether the item switches the panel into its mode when it is clicked. */
    open fun isModeSwitchable(): Boolean = false

    open fun getImagePath(): String? = imagePath

    fun setImagePath(imagePath: String?) {
        this.imagePath = imagePath
    }

    /** The item's image in the given size. */
    open fun getBitmap(size: Int): Bitmap? = imageSource?.getBitmap(size, size, true, null)

    /** Whether the item's image may be tinted and flipped with the view's state. */
    open fun isTransformable(): Boolean = false

    /**
     * Called by the view holder after it showed the item in its view.
     */
    open fun onBind(item: View) {
    }

    /** Whether the item is marked as chosen (items that track it themselves read the field). */
    @JvmField
    protected var selected: Boolean = false

    open fun isSelected(): Boolean = selected

    open fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(imageSource, flags)
    }
}
