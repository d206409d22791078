package ly.img.android.pesdk.backend.operator.rox

/**
 * A [RoxOperation] that renders with GL programs into frame buffer textures.
 */
abstract class RoxGlOperation : RoxOperation()
