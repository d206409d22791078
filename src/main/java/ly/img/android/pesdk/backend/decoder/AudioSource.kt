package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.ApplicationHolder

/**
 * Audio given by a uri (an audio file, or the sound of a video); its tags and format are read with
 * [MediaMetadataRetriever].
 */
class AudioSource private constructor(val uri: Uri) : Parcelable {

    class Metadata(val title: String?, val artist: String?, private val coverData: ByteArray?) {
        fun getCover(): Bitmap? = coverData?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    class FormatInfo(val durationInSeconds: Int)

    private fun <T> read(block: (MediaMetadataRetriever) -> T): T? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(ApplicationHolder.getContext(), uri)
            block(retriever)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    fun fetchMetadata(): Metadata = read {
        Metadata(
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
            it.embeddedPicture
        )
    } ?: Metadata(null, null, null)

    /**
     * The embedded picture (cover art), or null.
     */
    fun fetchCoverData(): ByteArray? = read { it.embeddedPicture }

    /**
     * The format of the audio, or null when the uri holds no readable audio.
     */
    fun fetchFormatInfo(): FormatInfo? = read {
        if (it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != "yes") return@read null
        val durationMs = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: return@read null
        FormatInfo((durationMs / 1000L).toInt())
    }

    override fun equals(other: Any?) = other is AudioSource && other.uri == uri

    override fun hashCode() = uri.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
    }

    companion object {
        @JvmStatic
        fun create(videoSource: VideoSource) = AudioSource(videoSource.uri)

        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioSource> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel) = AudioSource(source.readParcelable(Uri::class.java.classLoader)!!)
            override fun newArray(size: Int): Array<AudioSource?> = arrayOfNulls(size)
        }
    }
}
