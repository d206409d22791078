package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.utils.ViewUtils.forEachChild

/**
 * Represents an Option in optionPanel to switch between two options
 *
 * @param id See the [id] documentation
 * @param stringResource See the [stringResource] documentation
 * @param imageSource the [ImageSource] to show
 * @param enabled true if they should ve shown enable
 */
@Suppress("unused")
open class ToggleOption : ModeItem {
    /**
     * Reports not selectable, and the view layout comes from layoutRes.
     */
    override val isSelectable: Boolean
        get() = false
    override val iconResId: Int
        get() = layoutRes

    /**
     * The Layout ID for this Option.
     */
    private val layoutRes: Int

    /**
     * Defaults to enabled; every constructor overwrites it.
     */
    private var enabled = true

    /**
     * Creates an new Option to switch between two options
     *
     * @param id See the [id] documentation
     * @param drawable The Icon as resourceId
     * @param enabled pass true if they ale enabled
     * @param layoutRes the layoutResId to inflate
     */
    @JvmOverloads
    constructor(id: Int,
                drawable: Int,
                enabled: Boolean = true,
                layoutRes: Int = LayoutIds.TOGGLE_LAYOUT
    ) : this(id, "", ImageSource.create(drawable), enabled, layoutRes)

    /**
     * Creates an new Option to switch between two options
     *
     * @param id See the [id] documentation
     * @param stringResId a text Resource for an label.
     * @param drawable The Icon as resourceId
     * @param enabled pass true if they ale enabled
     * @param layoutRes the layoutResId to inflate
     */
    @JvmOverloads
    constructor(id: Int,
                stringResId: Int,
                drawable: Int,
                enabled: Boolean = true,
                layoutRes: Int = LayoutIds.TOGGLE_LAYOUT
    ) : this(id, stringResId, ImageSource.create(drawable), enabled, layoutRes)

    /**
     * Creates an new Option to switch between two options
     *
     * @param id See the [id] documentation
     * @param stringResource See the [stringResource] documentation
     * @param imageSource the [ImageSource] to show
     * @param enabled pass true if they ale enabled
     * @param layoutRes the layoutResId to inflate
     */
    @JvmOverloads
    constructor(id: Int, stringResource: String, imageSource: ImageSource, enabled: Boolean, layoutRes: Int)
            : super(id, stringResource, imageSource) {
        // Both fields must be set here, since layoutRes is a val with no default.
        this.enabled = enabled
        this.layoutRes = layoutRes
    }

    /**
     * Creates an new Option to switch between two options
     *
     * @param id See the [id] documentation
     * @param stringResourceId a text Resource for an label.
     * @param imageSource the [ImageSource] to show
     * @param enabled pass true if they ale enabled
     * @param layoutRes the layoutResId to inflate
     */
    @JvmOverloads
    constructor(id: Int,
                stringResourceId: Int,
                imageSource: ImageSource,
                enabled: Boolean = true,
                layoutRes: Int = LayoutIds.TOGGLE_LAYOUT
    ) : super(id, stringResourceId, imageSource) {
        this.enabled = enabled
        this.layoutRes = layoutRes
    }

    /**
     * The base binding runs first. Then each child visited by forEachChild is made non-focusable
     * and gets the current enabled state.
     */
    override fun onBind(item: View) {
        super.onBind(item)
        item.forEachChild {
            isFocusable = false
            isEnabled = this@ToggleOption.isEnabled()
        }
    }

    /**
     * True if the option is enabled
     */
    protected fun isEnabled() = enabled

    /**
     * Change if this option is enabled
     */
    open fun setEnabled(enabled: Boolean) {
        // Only the stored flag changes; views reflect it on the next onBind.
        this.enabled = enabled
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is base fields, enabled as 1 or 0, then layoutRes. The parcel constructor must read in
     * this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(layoutRes)
    }

    protected constructor(p: Parcel) : super(p) {
        // Any value other than 1 reads as disabled.
        enabled = p.readInt() == 1
        layoutRes = p.readInt()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ToggleOption> {
            override fun createFromParcel(p: Parcel): ToggleOption? {
                return ToggleOption(p)
            }

            override fun newArray(size: Int): Array<ToggleOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
