/*
 * Draws a texture unchanged, switching the fragment shader header to match a 2D or an external
 * texture.
 */
package ly.img.android.opengl.programs

import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture2

/**
 * Draws a texture as it is.
 */
class GlDefaultProgram : GlProgram(DEFAULT_VERTEX_SHADER, fragment(false)) {

    fun setExternalTexture(external: Boolean) {
        changeFragmentShader(fragment(external))
    }

    fun setTexture(texture: GlTexture2) {
        // The shader is picked before useProgram, so u_image is set on the program that will draw.
        setExternalTexture(texture.isExternalTexture)
        useProgram()
        setUniformTexture("u_image", texture)
    }

    private companion object {
        fun fragment(external: Boolean) = fragmentHeader(external) +
            "void main() {\n    gl_FragColor = texture2D(u_image, v_texCoord);\n}"
    }
}
