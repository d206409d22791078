package ly.img.android.pesdk.backend.encoder.video

/**
 * An encoder that writes one track into a [Muxer]; the muxer starts once every registered
 * encoder has added its track.
 */
interface VideoEncoder
