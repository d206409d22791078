/*
 * Settings object, restorable from a Parcel, that supplies the quick-option items for the
 * sprite-duration panel. It holds one list with three groups: an empty one, a toggle with mode 0,
 * and undo and redo toggles with modes 1 and 2. These numbers match the option constants the panel
 * checks in its click handler.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.b
import ly.img.android.pesdk.ui.e
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * With no Parcel the settings start from their defaults; with one, they are restored from it.
 */
open class UiConfigSpriteDuration @JvmOverloads constructor(parcel: Parcel? = null) :
    ImglySettings(parcel) {

    override fun isValid(): Boolean = false

    /**
     * The list is built once as the delegate's default value; the panel reads it through
     * createQuickOptionList.
     */
    val quickOptionListTrimView: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>().also {
            SpaceItem.distributeGroups(
                list = it,
                groups = listOf(
                    listOf(),
                    listOf(ToggleOption(0, e.J, ImageSource.create(b.z))),
                    listOf(SimpleToggleOption(1, UiIcons.imgly_icon_undo, false), SimpleToggleOption(2, UiIcons.imgly_icon_redo, false))
                )
            )
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigSpriteDuration> = object : Parcelable.Creator<UiConfigSpriteDuration> {
            override fun createFromParcel(source: Parcel): UiConfigSpriteDuration = UiConfigSpriteDuration(source)

            override fun newArray(size: Int): Array<UiConfigSpriteDuration?> = arrayOfNulls(size)
        }
    }
}
