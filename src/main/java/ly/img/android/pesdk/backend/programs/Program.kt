package ly.img.android.pesdk.backend.programs

import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture2

/**
 * Base of the color programs: a texture `u_image` through a 4x4 color matrix and an offset.
 */
abstract class Program : GlProgram(
    DEFAULT_VERTEX_SHADER,
    fragmentHeader(false) + "uniform mat4 u_colorMatrix;\nuniform vec4 u_colorOffset;\n" +
        "void main() {\n    gl_FragColor = clamp(u_colorMatrix * texture2D(u_image, v_texCoord) + u_colorOffset, 0.0, 1.0);\n}"
) {
    /**
     * The matrix row by row; GLSL wants it column by column, so it is transposed.
     */
    fun setUniformColorMatrix(matrix: FloatArray) =
        setUniformMatrix4("u_colorMatrix", FloatArray(16) { matrix[(it % 4) * 4 + it / 4] })

    fun setUniformColorOffset(red: Float, green: Float, blue: Float, alpha: Float) =
        setUniform("u_colorOffset", red, green, blue, alpha)

    fun setUniformImage(texture: GlTexture2) = setUniformTexture("u_image", texture)
}
