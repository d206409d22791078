/*
 * Holds the selected audio overlay track, its start time in nanoseconds and an audio level, each
 * stored through ValueDelegate with one of the companion's name constants. The level's setter is
 * private, so outside code can only read it through audioLevel. The parcel constructor, reached
 * through CREATOR, rebuilds the settings from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class AudioOverlaySettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    var audioOverlay: AudioTrackAsset? by ValueDelegate(null, AudioTrackAsset::class.java, RevertStrategy.NONE, true,
            arrayOf(AUDIO_OVERLAY_SELECTED), null, null, null, null, null)
    /**
     * Passes the boxed java.lang.Long class rather than the primitive long; the Float delegate
     * below does the same for its class.
     */
    var startInNanoseconds by ValueDelegate(0L, Long::class.javaObjectType, RevertStrategy.NONE, true,
            arrayOf(START_TIME), null, null, null, null, null)
    private var audioLevelValue: Float by ValueDelegate(0f, Float::class.javaObjectType, RevertStrategy.NONE, true,
            arrayOf(AUDIO_LEVEL), null, null, null, null, null)

    val audioLevel: Float
        get() = audioLevelValue

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        /**
         * Each constant is given in the array of its matching delegate above, and the strings are
         * prefixed with the class name.
         */
        const val AUDIO_OVERLAY_SELECTED = "AudioOverlaySettings.AUDIO_OVERLAY_SELECTED"
        const val START_TIME = "AudioOverlaySettings.START_TIME"
        const val AUDIO_LEVEL = "AudioOverlaySettings.AUDIO_LEVEL"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(source: Parcel) = AudioOverlaySettings(source)

            override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
        }
    }
}
