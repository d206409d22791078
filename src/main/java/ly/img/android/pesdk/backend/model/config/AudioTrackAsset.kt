package ly.img.android.pesdk.backend.model.config

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.UUID

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ParcelableConfigPart
import ly.img.android.pesdk.kotlin_extension.alsoAssignTo

/**
 * Defines a [ConfigAsset] which handles an audio track.
 */
@Keep
class AudioTrackAsset : ConfigAsset {

    override val configType: Class<AudioTrackAsset> = AudioTrackAsset::class.java

    /**
     * Zero or negative means unknown, and fetchDuration then looks it up.
     */
    private var durationInSeconds: Int

    val audioSource: AudioSource

    var title: String?

    var artist: String?

    private var cover: ImageSource?

    /**
     * @param id The internal id of this asset.
     * @param audioSource The [AudioSource] which needs to decode the audio data.
     * @param title Optional the name of the sound. If null the metadata gets requested.
     * @param artist Optional the artist of the sound. If null the metadata gets requested.
     * @param durationInSeconds Optional the labeled duration of this asset in seconds. If not positive the
     * metadata gets requested.
     * @param cover Optional the visualisation image of this asset. If null the metadata gets requested.
     */
    @JvmOverloads
    constructor(
            id: String,
            audioSource: AudioSource,
            title: String? = null,
            artist: String? = null,
            durationInSeconds: Int = -1,
            cover: ImageSource? = null
    ) : super(id) {
        this.audioSource = audioSource
        this.title = title
        this.artist = artist
        this.durationInSeconds = durationInSeconds
        this.cover = cover
    }

    /**
     * Each call gets a fresh random id, so two assets built from the same source never share an
     * id.
     */
    @JvmOverloads
    constructor(
            audioSource: AudioSource,
            title: String? = null,
            artist: String? = null,
            durationInSeconds: Int = -1,
            cover: ImageSource? = null
    ) : this(
            "imgly_audio_unknown_${UUID.randomUUID()}",
            audioSource,
            title,
            artist,
            durationInSeconds,
            cover
    )

    /**
     * The read order must match writeToParcel: audioSource, title, artist, duration, cover.
     * audioSource must be present, and the !! throws if it is not.
     */
    constructor(parcel: Parcel) : super(parcel) {
        audioSource = parcel.readParcelable<AudioSource>(AudioSource::class.java.classLoader)!!
        title = parcel.readString()
        artist = parcel.readString()
        durationInSeconds = parcel.readInt()
        cover = parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)
    }

    /*
         Get the name for this audio track. Even if it was automatically generated from
         the metadata of the [AudioSource], otherwise it returns an empty string.
          */
    fun fetchTitle(): String {
        // A stored title skips the metadata lookup. If metadata is off or has no title, an empty
        // string is returned instead of null.
        return title
                ?: if (FETCH_ARTISTS_FROM_METADATA) {
                    audioSource.fetchMetadata().title.alsoAssignTo(::title) ?: ""
                } else {
                    ""
                }
    }

    /**
     * Get the artist name for this audio track. Even if it was automatically generated from
     * the metadata of the [AudioSource], otherwise it returns an empty string.
     */
    fun fetchArtist(): String {
        // A stored artist skips the metadata lookup. If metadata is off or has no artist, an empty
        // string is returned.
        return artist
                ?: if (FETCH_ARTISTS_FROM_METADATA) {
                    audioSource.fetchMetadata().artist.alsoAssignTo(::artist) ?: ""
                } else {
                    ""
                }
    }

    /*
         Get the cover art as [Bitmap] for this audio track. Even if it was automatically generated from
         the metadata of the [AudioSource], otherwise it returns null.
          */
    fun fetchCover(): Bitmap? = fetchCoverImageSource()?.bitmap

    /**
     * Get the cover art as [ImageSource] for this audio track. Even if it was automatically generated
     * from the metadata of the [AudioSource], otherwise it returns null.
     */
    fun fetchCoverImageSource(): ImageSource? {
        // When the metadata reports a cover, an ImageSource is built from the audio source itself.
        // If no cover is found, null is returned.
        return cover
                ?: if (FETCH_THUMBNAIL_FROM_METADATA) {
                    (if (audioSource.fetchMetadata().getCover() != null) {
                        ImageSource.create(audioSource)
                    } else {
                        null
                    }).alsoAssignTo(::cover)
                } else {
                    null
                }
    }

    /**
     * Get the labeled duration for this audio file. Even if it was automatically generated from
     * the metadata of the [AudioSource] or given with the constructor, otherwise it returns -1.
     */
    fun fetchDuration(): Int {
        // Only positive values count as known. For example, 0 triggers a format lookup, and
        // missing format info gives -1.
        return durationInSeconds.takeIf { it > 0 }
                ?: if (FETCH_ARTISTS_FROM_METADATA) {
                    (audioSource.fetchFormatInfo()?.durationInSeconds ?: -1).alsoAssignTo(::durationInSeconds)
                } else {
                    -1
                }
    }

    override fun describeContents(): Int = 0
    /**
     * The field order must stay in step with the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(audioSource, flags)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeInt(durationInSeconds)
        dest.writeParcelable(cover, flags)
    }

    @Suppress("HasPlatformType")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackAsset> {
            override fun createFromParcel(source: Parcel): AudioTrackAsset = AudioTrackAsset(source)
            override fun newArray(size: Int): Array<AudioTrackAsset?> = arrayOfNulls(size)
        }

        /**
         * A global switch for every asset. When false, unset titles, artists and durations are
         * never looked up. It also covers titles and durations, not just artists.
         */
        @JvmField
        var FETCH_ARTISTS_FROM_METADATA = true

        /**
         * A global switch. When false, an asset without a cover returns null.
         */
        @JvmField
        var FETCH_THUMBNAIL_FROM_METADATA = true

        @JvmStatic
        fun createTemporaryAsset(
                resolver: ParcelableConfigPart<AudioTrackAsset>?,
                id: String,
                audioSource: AudioSource,
                title: String? = null,
                artist: String? = null,
                durationInSeconds: Int = -1,
                cover: ImageSource? = null
        ): AudioTrackAsset {
            val asset = AudioTrackAsset(
                    id,
                    audioSource,
                    title,
                    artist,
                    durationInSeconds,
                    cover
            )
            // The resolver may be null and is passed through unchanged.
            asset.flagAsTemporary(resolver)
            return asset
        }

        @JvmStatic
        fun createTemporaryAsset(
                resolver: ParcelableConfigPart<AudioTrackAsset>?,
                audioSource: AudioSource,
                title: String? = null,
                artist: String? = null,
                durationInSeconds: Int = -1,
                cover: ImageSource? = null
        ): AudioTrackAsset {
            return createTemporaryAsset(
                    resolver,
                    "imgly_audio_unknown_${UUID.randomUUID()}",
                    audioSource,
                    title,
                    artist,
                    durationInSeconds,
                    cover
            )
        }
    }
}
