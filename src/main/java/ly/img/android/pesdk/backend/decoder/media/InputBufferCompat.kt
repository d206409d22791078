package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * The input buffers of a codec, by index.
 */
class InputBufferCompat(private val codec: MediaCodec) {
    fun get(index: Int): ByteBuffer? = codec.getInputBuffer(index)
}
