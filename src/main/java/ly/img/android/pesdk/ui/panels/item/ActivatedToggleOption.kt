package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.LayoutIds

/**
 * Represents an Option in optionPanel to switch between two options and store the activated state
 *
 * @param id See the [id] documentation
 * @param stringResource See the [stringResource] documentation
 * @param drawable The Icon as resourceId
 * @param activated pass true if they ale activated
 */
@Suppress("unused")
open class ActivatedToggleOption : ToggleOption {
    private var activated: Boolean = false

    @JvmOverloads
    constructor(
        id: Int,
        stringResource: Int,
        drawable: Int,
        activated: Boolean = false,
        layoutRes: Int = LayoutIds.ACTIVATED_TOGGLE_LAYOUT
    ) : super(id, stringResource, ImageSource.create(drawable), true, layoutRes) {
        this.activated = activated
    }

    /**
     * Activated is set on the root view after the base binding has updated the children.
     */
    override fun onBind(item: View) {
        super.onBind(item)
        item.isActivated = activated
    }

    /**
     * True if the option is activated
     */
    fun isActivated() = activated

    /**
     * Change how this option is activated
     */
    fun setActivated(activated: Boolean) {
        // Takes effect on views only at the next onBind.
        this.activated = activated
    }

    /**
     * activated is appended after the ToggleOption fields and read back in the same position by
     * the parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(if (activated) 1 else 0)
    }

    protected constructor(p: Parcel) : super(p) {
        activated = p.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivatedToggleOption> {
            override fun createFromParcel(p: Parcel): ActivatedToggleOption? {
                return ActivatedToggleOption(p)
            }

            override fun newArray(size: Int): Array<ActivatedToggleOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
