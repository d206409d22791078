package ly.img.android.pesdk.backend.operator.rox

import javax.microedition.khronos.opengles.GL10
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Blurs the image outside the focus of the [FocusSettings]: around a point (radial), beside a line
 * (linear), on both sides of a band (mirrored) or everywhere (gaussian), the blur growing from the
 * inner to the outer radius, scaled by the intensity.
 */
class RoxFocusOperation : RoxGlOperation() {

    private val focusProgram by RoxOperation.Delegate { GlProgramFocus() }
    private val frameBufferTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GL10.GL_LINEAR) }
    }
    private val focusSettings: FocusSettings by lazy { stateHandler.getStateModel(FocusSettings::class.java) }
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }

    override val estimatedMemoryConsumptionFactor: Float = 1f

    override fun doOperation(requested: RequestView): GlTexture2? {
        val request = Request.obtainCopy(requested)
        val texture: GlTexture2 = requestSourceAsTexture(request)
        request.recycle()

        val mode = focusSettings.getFocusMode()
        // No focus or no strength leaves the image as it is.
        if (mode == FocusSettings.MODE.NO_FOCUS || focusSettings.getFocusIntensity() == 0f) return texture

        val region = requested.region
        val imageWidth = loadState.sourceSize.width.toFloat()
        val imageHeight = loadState.sourceSize.height.toFloat()
        // The focus in the region's texture coordinates; radii in pixels of the region.
        val size = maxOf(imageWidth, imageHeight)
        frameBufferTexture.also { renderTexture ->
            renderTexture.setSource(texture)
            try {
                renderTexture.bind(true, 0)
                val program = focusProgram
                program.useProgram()
                program.setInputTexture(texture)
                program.setMode(mode.ordinal.toFloat())
                program.setIntensity(focusSettings.getFocusIntensity())
                program.setRegionSize(region.width(), region.height())
                program.setPosition(focusSettings.getFocusX() * imageWidth - region.left, focusSettings.getFocusY() * imageHeight - region.top)
                program.setRadius(focusSettings.getFocusInnerRadius() * size, focusSettings.getFocusOuterRadius() * size)
                program.setAngle(Math.toRadians(focusSettings.getFocusAngle().toDouble()).toFloat())
                program.blitToViewPort()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                renderTexture.unbind()
            }
        }
        return frameBufferTexture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /**
     * A box blur whose width follows the distance from the focus: 0 up to the inner radius, full at
     * the outer one. Distances are in pixels of the region.
     */
    private class GlProgramFocus : GlProgram(DEFAULT_VERTEX_SHADER, fragmentHeader(false) + """
uniform float u_mode;
uniform float u_intensity;
uniform vec2 u_regionSize;
uniform vec2 u_position;
uniform vec2 u_radius;
uniform float u_angle;
void main() {
    vec2 pixel = v_texCoord * u_regionSize;
    vec2 delta = pixel - u_position;
    float across = dot(delta, vec2(-sin(u_angle), cos(u_angle)));
    float distance;
    if (u_mode < 1.5) { distance = length(delta); }
    else if (u_mode < 2.5) { distance = abs(across); }
    else if (u_mode < 3.5) { distance = max(across, 0.0); }
    else { distance = u_radius.y; }
    float amount = smoothstep(u_radius.x, max(u_radius.y, u_radius.x + 0.001), distance) * u_intensity;
    vec2 step = amount * 8.0 / u_regionSize;
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(u_image, v_texCoord + vec2(float(x), float(y)) * step);
        }
    }
    gl_FragColor = sum / 25.0;
}""") {
        fun setInputTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
        fun setMode(value: Float) = setUniform("u_mode", value)
        fun setIntensity(value: Float) = setUniform("u_intensity", value)
        fun setRegionSize(width: Float, height: Float) = setUniform("u_regionSize", width, height)
        fun setPosition(x: Float, y: Float) = setUniform("u_position", x, y)
        fun setRadius(inner: Float, outer: Float) = setUniform("u_radius", inner, outer)
        fun setAngle(value: Float) = setUniform("u_angle", value)
    }
}
