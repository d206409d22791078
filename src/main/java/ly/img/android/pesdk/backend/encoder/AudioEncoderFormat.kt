package ly.img.android.pesdk.backend.encoder

import android.media.MediaCodec
import android.media.MediaFormat

/**
 * The format of an encoded audio track (mime, sample rate, channels, bit rate).
 */
class AudioEncoderFormat(val format: MediaFormat) {
    val sampleRate: Int get() = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    val channelCount: Int get() = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

    /**
     * A configured (not yet started) encoder for this format.
     */
    fun createCodec(): MediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME)!!).apply {
        configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }
}
