package ly.img.android.opengl.canvas

import android.opengl.GLES20
import android.util.Log
import ly.img.android.opengl.textures.GlTexture2

/**
 * A GL shader program, compiled and linked on first use on the GL thread.
 */
abstract class GlProgram(
    private val vertexShader: String,
    private var fragmentShader: String
) : GlObject() {
    private var programHandle = -1
    private val locations = HashMap<String, Int>()
    private var nextTextureSlot = 0

    /**
     * Replaces the fragment shader; the program is linked again on next use.
     */
    protected fun changeFragmentShader(fragmentShader: String) {
        if (this.fragmentShader != fragmentShader) {
            this.fragmentShader = fragmentShader
            onRelease()
        }
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (shader != 0 && status[0] == 0) {
            Log.e("GlProgram", "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader))
        }
        return shader
    }

    /**
     * The program handle, made on first use.
     */
    fun getProgramHandle(): Int {
        if (programHandle == -1) {
            val vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader)
            val fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader)
            programHandle = GLES20.glCreateProgram()
            GLES20.glAttachShader(programHandle, vertex)
            GLES20.glAttachShader(programHandle, fragment)
            GLES20.glLinkProgram(programHandle)
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            locations.clear()
        }
        return programHandle
    }

    fun useProgram() {
        GLES20.glUseProgram(getProgramHandle())
        nextTextureSlot = 0
    }

    fun getUniform(name: String): Int = locations.getOrPut("u:$name") {
        GLES20.glGetUniformLocation(getProgramHandle(), name)
    }

    fun getAttribute(name: String): Int = locations.getOrPut("a:$name") {
        GLES20.glGetAttribLocation(getProgramHandle(), name)
    }

    protected fun setUniform(name: String, value: Float) = GLES20.glUniform1f(getUniform(name), value)

    protected fun setUniform(name: String, x: Float, y: Float) = GLES20.glUniform2f(getUniform(name), x, y)

    protected fun setUniform(name: String, x: Float, y: Float, z: Float, w: Float) =
        GLES20.glUniform4f(getUniform(name), x, y, z, w)

    protected fun setUniformMatrix4(name: String, matrix: FloatArray) =
        GLES20.glUniformMatrix4fv(getUniform(name), 1, false, matrix, 0)

    /**
     * Binds the texture to the next free texture unit and points the sampler uniform at it.
     */
    protected fun setUniformTexture(name: String, texture: GlTexture2) {
        texture.bindTexture(getUniform(name), nextTextureSlot++)
    }

    /**
     * Draws a full quad into the bound frame buffer (or screen) with this program.
     */
    open fun blitToViewPort() {
        quad.draw(this)
    }

    open fun draw() = blitToViewPort()

    override fun onRelease() {
        if (programHandle != -1) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = -1
        }
        locations.clear()
    }

    companion object {
        private val quad by lazy { GlCanvas(true) }

        /**
         * The vertex shader every program of the editor shares: a quad with texture coordinates.
         */
        const val DEFAULT_VERTEX_SHADER = """
attribute vec4 a_position;
attribute vec2 a_texCoord;
varying vec2 v_texCoord;
void main() {
    gl_Position = a_position;
    v_texCoord = a_texCoord;
}"""

        /**
         * Fragment header for a 2D sampler `u_image`, or an external (OES) one.
         */
        fun fragmentHeader(external: Boolean) = if (external)
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 v_texCoord;\nuniform samplerExternalOES u_image;\n"
        else
            "precision mediump float;\nvarying vec2 v_texCoord;\nuniform sampler2D u_image;\n"
    }
}
