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

    /**
     * Brightness as a factor: 1 is neutral, 2 doubles every channel.
     */
    @JvmStatic
    fun brightnessMatrix(brightness: Float) = ColorMatrix().apply { setScale(brightness, brightness, brightness, 1f) }

    @JvmStatic
    fun contrastMatrix(contrast: Float) = createContrastMatrix(contrast)

    /**
     * Exposure in stops: each step doubles (or halves) the light.
     */
    @JvmStatic
    fun exposureMatrix(exposure: Float): ColorMatrix {
        val scale = Math.pow(2.0, exposure.toDouble()).toFloat()
        return ColorMatrix().apply { setScale(scale, scale, scale, 1f) }
    }

    /**
     * The linear part of the gamma curve x^(1/gamma) at mid gray: same value and slope there.
     */
    @JvmStatic
    fun gammaMatrix(gamma: Float): ColorMatrix {
        val exponent = 1.0 / gamma
        val value = Math.pow(0.5, exponent)
        val slope = (exponent * Math.pow(0.5, exponent - 1)).toFloat()
        val translate = ((value - slope * 0.5) * 255).toFloat()
        return ColorMatrix(floatArrayOf(
            slope, 0f, 0f, 0f, translate,
            0f, slope, 0f, 0f, translate,
            0f, 0f, slope, 0f, translate,
            0f, 0f, 0f, 1f, 0f
        ))
    }
}
