/*
 * Mixes the overlay image into the picture below it on the GL stage. drawContent takes the
 * background texture that BackgroundLayer hands over and uploads the overlay bitmap into
 * overlayTexture when needsReload is set or the chosen overlay differs from loadedOverlay. It then
 * runs BlendProgram over the requested region. reloadOverlay and updateBlending only mark state
 * and ask for a redraw, so the actual upload and drawing happen on the next drawContent.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.layer.base.BackgroundLayer
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * The layer of the [OverlaySettings]: blends the overlay image, stretched over the image, with the
 * picture below in the chosen blend mode and intensity.
 */
class OverlayGlLayer(stateHandler: StateHandler, private val settings: OverlaySettings) : BackgroundLayer(stateHandler) {

    private val blendProgram: BlendProgram by SetupInit { BlendProgram() }
    private val overlayTexture: GlTexture by SetupInit { GlTexture() }

    @Volatile
    private var needsReload = true
    private var loadedOverlay: OverlayConfig? = null

    init {
        setEnabled(true)
    }

    /**
     * This becomes true once any overlay bitmap has been uploaded, and it stays true after that.
     */
    override val isReady: Boolean
        get() = loadedOverlay != null

    override fun hasContent() = settings.overlayAsset != OverlayConfig.NONE

    override fun setBounds(bounds: Rect) {}

    /**
     * The overlay image changed (or the export is done): it is loaded again on the next draw.
     */
    fun reloadOverlay() {
        needsReload = true
        redraw()
    }

    /**
     * The blend mode or intensity changed.
     */
    fun updateBlending() {
        redraw()
    }

    override fun drawContent(requested: RequestView, backgroundTexture: GlTexture2?) {
        val overlay = settings.overlayAsset
        // Without a background texture there is nothing to blend into, so nothing is drawn.
        if (backgroundTexture == null || overlay == OverlayConfig.NONE) {
            return
        }
        if (needsReload || loadedOverlay != overlay) {
            // If the bitmap is not available, the method returns before clearing needsReload, so
            // the next draw tries the upload again.
            val bitmap = overlay.source.bitmap ?: return
            needsReload = false
            overlayTexture.setBitmap(bitmap)
            loadedOverlay = overlay
        }
        val imageRect = showState.getImageRect()
        val region = requested.region
        // Each size is clamped to at least 1 so the divisions below never divide by zero on an
        // empty image rect.
        val width = imageRect.width().coerceAtLeast(1).toFloat()
        val height = imageRect.height().coerceAtLeast(1).toFloat()

        // GL blending is turned off because the shader writes the finished mix itself and keeps
        // the base alpha.
        GLES20.glDisable(GLES20.GL_BLEND)
        blendProgram.useProgram()
        blendProgram.setImages(backgroundTexture, overlayTexture)
        // This expresses the region as fractions of the image. For an image of 1000×500 and a
        // region at (250, 0) of size 500×250, the rect is (0.25, 0, 0.5, 0.5). The shader samples
        // the overlay at xy + texCoord·zw, so this tile shows the matching quarter of the overlay,
        // which is stretched over the whole image.
        blendProgram.setOverlayRect(region.left / width, region.top / height, region.width / width, region.height / height)
        // The ordinal picks a shader branch: below 0.5 the overlay replaces the colour, then
        // screen, min, max, a mix chosen by the base, multiply, burn, a mix chosen by the overlay,
        // and the final formula for everything else. The weight is over.a × intensity, so an
        // intensity of 0 leaves the base unchanged.
        blendProgram.setBlending(settings.blendMode.ordinal, settings.overlayIntensityValue)
        blendProgram.draw()
    }

    /**
     * Mixes the overlay into the picture, in the order of [ly.img.android.pesdk.backend.model.constant.BlendMode].
     */
    private class BlendProgram : GlProgram(DEFAULT_VERTEX_SHADER, fragmentHeader(false) + """
uniform sampler2D u_overlay;
uniform vec4 u_overlayRect;
uniform float u_mode;
uniform float u_intensity;
vec3 blend(vec3 b, vec3 o) {
    if (u_mode < 0.5) return o;
    if (u_mode < 1.5) return 1.0 - (1.0 - b) * (1.0 - o);
    if (u_mode < 2.5) return min(b, o);
    if (u_mode < 3.5) return max(b, o);
    if (u_mode < 4.5) return mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(0.5, b));
    if (u_mode < 5.5) return b * o;
    if (u_mode < 6.5) return 1.0 - min(vec3(1.0), (1.0 - b) / max(o, vec3(0.001)));
    if (u_mode < 7.5) return mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(0.5, o));
    return (1.0 - 2.0 * o) * b * b + 2.0 * o * b;
}
void main() {
    vec4 base = texture2D(u_image, v_texCoord);
    vec4 over = texture2D(u_overlay, u_overlayRect.xy + v_texCoord * u_overlayRect.zw);
    gl_FragColor = vec4(mix(base.rgb, blend(base.rgb, over.rgb), over.a * u_intensity), base.a);
}""") {
        /**
         * The picture is bound to u_image, which the shader reads at v_texCoord, and the overlay
         * is bound to u_overlay.
         */
        fun setImages(image: GlTexture2, overlay: GlTexture2) {
            setUniformTexture("u_image", image)
            setUniformTexture("u_overlay", overlay)
        }

        fun setOverlayRect(left: Float, top: Float, width: Float, height: Float) = setUniform("u_overlayRect", left, top, width, height)

        /**
         * The mode is sent as a float because the shader compares it against 0.5 steps.
         */
        fun setBlending(mode: Int, intensity: Float) {
            setUniform("u_mode", mode.toFloat())
            setUniform("u_intensity", intensity)
        }
    }
}
