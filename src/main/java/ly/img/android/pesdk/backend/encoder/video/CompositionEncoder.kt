package ly.img.android.pesdk.backend.encoder.video

import ly.img.android.opengl.textures.GlTexture2

/**
 * Encodes the frames drawn into it to a video file.
 */
interface CompositionEncoder {
    fun draw(texture: GlTexture2, presentationTimeNanoseconds: Long)
    fun finish()
    fun isFinished(): Boolean
    fun getDuration(): Long
    fun enable()
    fun disable()
}
