/*
 * Stand-in for the maker's Soundstripe audio library module (ly.img.android.pesdk.soundstripe),
 * which is not in the first commit and is not served: its catalogue comes from the Soundstripe
 * web service. Here it is the one audio category entry the start-up adds to the audio tool's
 * lists, holding no tracks.
 */
package ly.img.android.pesdk.soundstripe.panels.items

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem

class SoundstripeAudioCategoryItem : AbstractIdItem {

    constructor() : super("imgly_audio_category_soundstripe", "Soundstripe")

    private constructor(parcel: Parcel) : super(parcel)

    /**
     * Shown like the sticker list's add entry: an icon and a label.
     */
    override val iconResId: Int
        get() = ly.img.android.pesdk.ui.sticker.StickerLayouts.addStickerItemLayout

    override fun writeToParcel(dest: Parcel, flags: Int) = super.writeToParcel(dest, flags)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SoundstripeAudioCategoryItem> {
            override fun createFromParcel(parcel: Parcel) = SoundstripeAudioCategoryItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SoundstripeAudioCategoryItem>(size)
        }
    }
}
