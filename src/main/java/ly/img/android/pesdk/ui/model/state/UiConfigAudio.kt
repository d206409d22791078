/*
 * Keeps the audio tool's track lists as an ImglySettings value. A private list is stored through
 * ValueDelegate and exposed as an array property, and CREATOR rebuilds the object from a Parcel
 * through the protected constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem

/**
 * Audio settings of the UI: the audio track lists (categories) the audio tool shows.
 */
open class UiConfigAudio : ImglySettings {

    /**
     * Stored through ValueDelegate with an empty list as its default and RevertStrategy.NONE.
     * Outside code reaches it only through audioTrackLists.
     */
    private var trackLists: ArrayList<AbstractIdItem> by ValueDelegate(
        ArrayList(), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf<String>(), null, null, null, null, null
    )

    /**
     * Each get builds a new array from the list, and each set builds a new list from the array.
     * Changing a returned array therefore leaves the stored lists unchanged, and the new array
     * must be set again.
     */
    var audioTrackLists: Array<AbstractIdItem>
        get() = trackLists.toTypedArray()
        set(value) {
            trackLists = arrayListOf(*value)
        }

    constructor() : super()

    protected constructor(parcel: Parcel) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigAudio> = object : Parcelable.Creator<UiConfigAudio> {
            override fun createFromParcel(`in`: Parcel): UiConfigAudio {
                // Reads the object back through the protected Parcel constructor, which passes the
                // parcel to ImglySettings.
                return UiConfigAudio(`in`)
            }

            override fun newArray(size: Int): Array<UiConfigAudio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
