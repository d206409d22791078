package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import android.opengl.GLES11Ext
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture2

class ColorMatrixCurveProgram: ColorMatrixProgramBase(spriteFragment(false)) {

    /**
     * Uses the program for a texture of the given type (2D or external OES).
     */
    fun useProgram(textureType: Int) {
        changeFragmentShader(spriteFragment(textureType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES))
        useProgram()
        setUniform("u_premultiplied", if (premultiplied) 1f else 0f)
    }

    private var premultiplied = false

    /**
     * Whether the image holds premultiplied alpha; it is unpremultiplied before the matrix.
     */
    fun setPremultiplied(premultiplied: Boolean) {
        this.premultiplied = premultiplied
    }

    fun setUniformMask(texture: GlTexture2) = setUniformTexture("u_mask", texture)

    fun setUniformUseMask(useMask: Int) = GLES20.glUniform1i(getUniform("u_useMask"), useMask)

    /**
     * The colour (RGBA, 0..1) outside the crop rect.
     */
    fun setUniformClearColor(color: FloatArray) = setUniform("u_clearColor", color[0], color[1], color[2], color[3])

    fun setUniformSampling(sampling: Float) = setUniform("u_sampling", sampling)

    /**
     * The visible rect (centre and size) in texture coordinates.
     */
    fun setUniformCropRect(centerX: Float, centerY: Float, width: Float, height: Float) =
        setUniform("u_cropRect", centerX, centerY, width, height)

    /**
     * Temp values for further calculations - NO GARBAGE
     */
    private val matrixValues = FloatArray(4 * 4)

    /**
     * Apply the matrix to the current program
     */
    fun applyColorMatrix(matrix: ColorMatrix) {
        val array = matrix.array

        // ColorMatrix is 4x5 row-major; these copies keep each row's first four values and drop
        // column five.
        System.arraycopy(array, 0, matrixValues, 0, 4)
        System.arraycopy(array, 5, matrixValues, 4, 4)
        System.arraycopy(array, 10, matrixValues, 8, 4)
        System.arraycopy(array, 15, matrixValues, 12, 4)

        matrixValue = matrixValues

        // Translations are on a 0..255 scale; 255 becomes 1.0.
        setOffsetValue(array[4] / 0xff.toFloat(), array[9] / 0xff.toFloat(), array[14] / 0xff.toFloat(), array[19] / 0xff.toFloat())
    }

    companion object {
        private fun spriteFragment(external: Boolean) = GlProgram.fragmentHeader(external) + """uniform mat4 u_matrix;
uniform vec4 u_offset;
uniform sampler2D u_mask;
uniform int u_useMask;
uniform float u_premultiplied;
void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    if (u_premultiplied > 0.5 && color.a > 0.0) color.rgb /= color.a;
    if (u_useMask == 1) color.a *= texture2D(u_mask, v_texCoord).a;
    color = clamp(u_matrix * color + u_offset, 0.0, 1.0);
    gl_FragColor = vec4(color.rgb * color.a, color.a);
}"""
    }
}
