package ly.img.android.pesdk.utils

import android.graphics.ColorMatrix

/**
 * Colour matrices for the adjustments of a sprite. Each value is an offset from neutral (0), and
 * opacity a factor (1 = opaque).
 */
object ColorMatrixUtils {
    @JvmStatic
    fun createSaturationMatrix(saturation: Float) = ColorMatrix().apply { setSaturation(saturation + 1f) }

    @JvmStatic
    fun createContrastMatrix(contrast: Float): ColorMatrix {
        val scale = contrast + 1f
        val translate = (1f - scale) * 127.5f
        return ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, translate,
            0f, scale, 0f, 0f, translate,
            0f, 0f, scale, 0f, translate,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    @JvmStatic
    fun createBrightnessMatrix(brightness: Float): ColorMatrix {
        val translate = brightness * 255f
        return ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, translate,
            0f, 1f, 0f, 0f, translate,
            0f, 0f, 1f, 0f, translate,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    @JvmStatic
    fun createOpacityMatrix(opacity: Float) = ColorMatrix().apply { setScale(1f, 1f, 1f, opacity) }
}
