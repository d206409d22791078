/*
 * Stores a single integer theme setting, starting at 0, as parcelable ImglySettings. The public
 * no-argument constructor creates a fresh instance, and CREATOR restores one from a Parcel through
 * the protected constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class UiConfigTheme : ImglySettings {

    /**
     * Uses RevertStrategy.NONE, unlike the PRIMITIVE strategy of the text-design settings.
     */
    private val themeSetting = ValueDelegate(
        0, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>(), null, null, null, null, null
    )
    var theme by themeSetting

    constructor() : super()

    /**
     * Protected, so outside code restores instances from a Parcel through CREATOR.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTheme> = object : Parcelable.Creator<UiConfigTheme> {
            override fun createFromParcel(`in`: Parcel): UiConfigTheme {
                return UiConfigTheme(`in`)
            }

            override fun newArray(size: Int): Array<UiConfigTheme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
