/*
 * Holds two boolean canvas options, stored through ValueDelegates with RevertStrategy.PRIMITIVE.
 * One decides whether sprites can be moved without being selected first and defaults to false. The
 * other decides whether sprites are selected automatically and defaults to true. Both are private
 * properties that callers read only through the two getters, which offer no setter. The Parcel
 * constructor and CREATOR restore instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class CanvasSettings : ImglySettings {

    private val moveSpritesWithoutSelectionSetting = ValueDelegate(
        false, Boolean::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    private val autoSelectSpritesSetting = ValueDelegate(
        true, Boolean::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    private val moveSpritesWithoutSelectionValue: Boolean by moveSpritesWithoutSelectionSetting
    private val autoSelectSpritesValue: Boolean by autoSelectSpritesSetting

    fun getMoveSpritesWithoutSelection(): Boolean {
        return moveSpritesWithoutSelectionValue
    }

    fun getAutoSelectSprites(): Boolean {
        return autoSelectSpritesValue
    }


    override fun clone(): Any {
        return super.clone()
    }


    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CanvasSettings> = object : Parcelable.Creator<CanvasSettings> {
            override fun createFromParcel(source: Parcel): CanvasSettings {
                return CanvasSettings(source)
            }

            override fun newArray(size: Int): Array<CanvasSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
