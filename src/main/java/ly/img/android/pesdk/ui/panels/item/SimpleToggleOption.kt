/*
 * A ToggleOption built from an id, an icon drawable and an enabled flag. It adds no fields, so
 * parceling is left entirely to ToggleOption.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

open class SimpleToggleOption : ToggleOption {

    constructor(id: Int, drawable: Int, enabled: Boolean)
            : super(id, drawable, enabled) {
        // The super constructor already stored the flag; repeating it through the open setEnabled
        // lets an override see the initial value.
        this.setEnabled(enabled)
    }

    protected constructor(p: Parcel) : super(p)

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleToggleOption> {
            override fun createFromParcel(p: Parcel): SimpleToggleOption? {
                return SimpleToggleOption(p)
            }

            override fun newArray(size: Int): Array<SimpleToggleOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
