package ly.img.android.pesdk.backend.operator.rox

/**
 * Base of the render operations of the preview and export pipeline.
 */
abstract class RoxOperation
