package ly.img.android.pesdk.backend.opengl.programs

import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture2

/*
 * The shader programs of the editor. Each base holds its GLSL and the setters of its uniforms;
 * the setters act on the program in use, so call useProgram() first.
 */

private fun fragment(body: String, uniforms: String = "", external: Boolean = false) =
    GlProgram.fragmentHeader(external) + uniforms + "void main() {\n" + body + "\n}"

private const val READ = "    vec4 color = texture2D(u_image, v_texCoord);\n"

/**
 * Base of the programs that apply a 4x4 color matrix and an offset.
 */
abstract class ColorMatrixProgramBase(fragmentShader: String = fragment(
    READ + "    gl_FragColor = clamp(u_matrix * color + u_offset, 0.0, 1.0);",
    "uniform mat4 u_matrix;\nuniform vec4 u_offset;\n"
)) : GlProgram(DEFAULT_VERTEX_SHADER, fragmentShader) {

    /**
     * The 4x4 matrix, row by row as a ColorMatrix holds it.
     */
    var matrixValue: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)
        set(value) {
            field = value
            // GLSL matrices are column major and the ColorMatrix rows act on the color, so it goes
            // in transposed.
            setUniformMatrix4("u_matrix", FloatArray(16) { value[(it % 4) * 4 + it / 4] })
        }

    fun setOffsetValue(red: Float, green: Float, blue: Float, alpha: Float) = setUniform("u_offset", red, green, blue, alpha)

    fun setUniformImage(texture: GlTexture2) = setUniformTexture("u_image", texture)
}

/**
 * The color matrix plus the tone adjustments (saturation, shadows, highlights, blacks, whites,
 * temperature).
 */
abstract class MatrixProgramBase : ColorMatrixProgramBase(fragment(
    READ + """    color = clamp(u_matrix * color + u_offset, 0.0, 1.0);
    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    color.rgb = mix(vec3(luma), color.rgb, 1.0 + u_saturation);
    color.rgb += u_shadow * (1.0 - smoothstep(0.0, 0.5, luma)) * 0.5;
    color.rgb += u_highlight * smoothstep(0.5, 1.0, luma) * 0.5;
    color.rgb = (color.rgb - u_blacks * 0.25) / max(1.0 - u_blacks * 0.25 - u_whites * 0.25, 0.01);
    color.r += u_temperature * 0.1;
    color.b -= u_temperature * 0.1;
    gl_FragColor = clamp(color, 0.0, 1.0);""",
    "uniform mat4 u_matrix;\nuniform vec4 u_offset;\nuniform float u_saturation;\nuniform float u_shadow;\nuniform float u_highlight;\nuniform float u_blacks;\nuniform float u_whites;\nuniform float u_temperature;\n"
)) {
    fun setUniformSaturation(value: Float) = setUniform("u_saturation", value)
    fun setUniformShadow(value: Float) = setUniform("u_shadow", value)
    fun setUniformHighlight(value: Float) = setUniform("u_highlight", value)
    fun setUniformBlacks(value: Float) = setUniform("u_blacks", value)
    fun setUniformWhites(value: Float) = setUniform("u_whites", value)
    fun setUniformTemperature(value: Float) = setUniform("u_temperature", value)
}

/**
 * The color matrix plus clarity: local contrast against a 3x3 neighbourhood.
 */
abstract class SaturationProgramBase : ColorMatrixProgramBase(fragment(
    READ + """    vec4 blur = vec4(0.0);
    for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) blur += texture2D(u_image, v_texCoord + vec2(float(x), float(y)) * u_texelSize * 4.0);
    blur /= 9.0;
    color.rgb += (color.rgb - blur.rgb) * u_clarity;
    gl_FragColor = clamp(u_matrix * color + u_offset, 0.0, 1.0);""",
    "uniform mat4 u_matrix;\nuniform vec4 u_offset;\nuniform vec2 u_texelSize;\nuniform float u_clarity;\n"
)) {
    fun setUniformTexelSize(x: Float, y: Float) = setUniform("u_texelSize", x, y)
    fun setUniformClarity(value: Float) = setUniform("u_clarity", value)
}

/**
 * Base of the programs that only change the color of each pixel by one uniform `u_value`.
 */
abstract class SimpleProgramBase(body: String, external: Boolean = false) :
    GlProgram(DEFAULT_VERTEX_SHADER, fragment(READ + body, "uniform float u_value;\n", external)) {
    fun setTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
    fun setValue(value: Float) = setUniform("u_value", value)
}

/**
 * Brush: colours the stamps of one stroke (their alpha, in `u_image`) with the premultiplied
 * brush colour.
 */
abstract class BlurProgramBase : GlProgram(DEFAULT_VERTEX_SHADER, fragment(
    "    gl_FragColor = u_color * texture2D(u_image, v_texCoord).a;",
    "uniform vec4 u_color;\n"
)) {
    fun setUniformImage(texture: GlTexture2) = setUniformTexture("u_image", texture)
    fun setUniformColor(red: Float, green: Float, blue: Float, alpha: Float) = setUniform("u_color", red, green, blue, alpha)
}

abstract class BrightnessProgramBase : SimpleProgramBase("    gl_FragColor = vec4(clamp(color.rgb + u_value, 0.0, 1.0), color.a);")

abstract class ContrastProgramBase : SimpleProgramBase("    gl_FragColor = vec4(clamp((color.rgb - 0.5) * (1.0 + u_value) + 0.5, 0.0, 1.0), color.a);")

/**
 * Brush: draws the stamp, a disc of `u_color` that is opaque out to the hardness fraction of its
 * radius and fades to transparent at the edge.
 */
abstract class GrainProgramBase : GlProgram(DEFAULT_VERTEX_SHADER, fragment(
    """    float d = distance(v_texCoord, vec2(0.5)) * 2.0;
    gl_FragColor = u_color * (d <= u_hardness ? 1.0 : (d >= 1.0 ? 0.0 : 1.0 - smoothstep(u_hardness, 1.0, d)));""",
    "uniform float u_hardness;\nuniform vec4 u_color;\n"
)) {
    fun setUniformHardness(value: Float) = setUniform("u_hardness", value)
    fun setUniformColor(red: Float, green: Float, blue: Float, alpha: Float) = setUniform("u_color", red, green, blue, alpha)
}

abstract class InvertProgramBase : SimpleProgramBase("    gl_FragColor = vec4(mix(color.rgb, 1.0 - color.rgb, u_value), color.a);")

abstract class SepiaProgramBase : SimpleProgramBase("""    vec3 sepia = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)));
    gl_FragColor = vec4(mix(color.rgb, clamp(sepia, 0.0, 1.0), u_value), color.a);""")

abstract class SharpenProgramBase : SimpleProgramBase("""    vec4 around = texture2D(u_image, v_texCoord + vec2(0.002, 0.0)) + texture2D(u_image, v_texCoord - vec2(0.002, 0.0))
        + texture2D(u_image, v_texCoord + vec2(0.0, 0.002)) + texture2D(u_image, v_texCoord - vec2(0.0, 0.002));
    gl_FragColor = vec4(clamp(color.rgb + (color.rgb * 4.0 - around.rgb) * u_value, 0.0, 1.0), color.a);""")

/**
 * Brush: draws the stamp texture `u_image` as point sprites of `u_size` pixels at the positions of
 * the bound point buffer (`a_position`), with `u_opacity`.
 */
abstract class VignetteProgramBase : GlProgram(
    """
attribute vec4 a_position;
uniform float u_size;
void main() {
    gl_Position = a_position;
    gl_PointSize = u_size;
}""",
    "precision mediump float;\nuniform sampler2D u_image;\nuniform float u_opacity;\nvoid main() {\n    gl_FragColor = texture2D(u_image, gl_PointCoord) * u_opacity;\n}"
) {
    fun setUniformImage(texture: GlTexture2?) {
        if (texture != null) setUniformTexture("u_image", texture)
    }
    fun setUniformOpacity(value: Float) = setUniform("u_opacity", value)
    fun setUniformSize(value: Float) = setUniform("u_size", value)
}

/**
 * Outlines: draws pixels whose alpha differs from a neighbour at the line width.
 */
abstract class EdgeProgramBase : GlProgram(DEFAULT_VERTEX_SHADER, fragment(
    READ + """    vec2 step = vec2(u_lineWidth / u_width, u_lineWidth / u_height);
    float edge = abs(texture2D(u_image, v_texCoord + vec2(step.x, 0.0)).a - color.a) + abs(texture2D(u_image, v_texCoord + vec2(0.0, step.y)).a - color.a);
    gl_FragColor = vec4(color.rgb, clamp(edge, 0.0, 1.0));""",
    "uniform float u_lineWidth;\nuniform float u_width;\nuniform float u_height;\n"
)) {
    fun setLineWidth(value: Float) = setUniform("u_lineWidth", value)
    fun setWidth(value: Float) = setUniform("u_width", value)
    fun setHeight(value: Float) = setUniform("u_height", value)
    fun setTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
}

/**
 * A lookup table program: the blue channel picks a tile of the table (horizontal x vertical tiles,
 * one blue step each), red and green the cell inside it; the table image is textureSize wide.
 */
abstract class LutProgramBase(external: Boolean = false) : GlProgram(DEFAULT_VERTEX_SHADER, lutFragment(external)) {
    fun setTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
    fun setLutTexture(texture: GlTexture2) = setUniformTexture("u_lut", texture)
    fun setIntensity(value: Float) = setUniform("u_intensity", value)
    fun setHorizontalTileCount(count: Int) = setUniform("u_hTiles", count.toFloat())
    fun setVerticalTileCount(count: Int) = setUniform("u_vTiles", count.toFloat())
    fun setTextureSize(size: Int) = setUniform("u_textureSize", size.toFloat())

    /**
     * Switches between a 2D and an external (camera) input texture.
     */
    fun setExternalTexture(external: Boolean) = changeFragmentShader(lutFragment(external))

    protected companion object {
        fun lutFragment(external: Boolean) = fragment(
            READ + """    float steps = u_hTiles * u_vTiles;
    float blue = color.b * (steps - 1.0);
    vec2 cell = (color.rg * (steps - 1.0) + 0.5) / u_textureSize;
    float low = floor(blue);
    float high = min(low + 1.0, steps - 1.0);
    vec2 tileLow = vec2(mod(low, u_hTiles), floor(low / u_hTiles)) * steps / u_textureSize;
    vec2 tileHigh = vec2(mod(high, u_hTiles), floor(high / u_hTiles)) * steps / u_textureSize;
    vec4 mapped = mix(texture2D(u_lut, tileLow + cell), texture2D(u_lut, tileHigh + cell), blue - low);
    float gray = dot(mapped.rgb, vec3(0.299, 0.587, 0.114));
    mapped.rgb = mix(mapped.rgb, mix(u_darkColor.rgb, u_lightColor.rgb, gray), u_grayScale);
    gl_FragColor = vec4(mix(color.rgb, mapped.rgb, u_intensity), color.a);""",
            "uniform sampler2D u_lut;\nuniform float u_intensity;\nuniform float u_hTiles;\nuniform float u_vTiles;\nuniform float u_textureSize;\nuniform float u_grayScale;\nuniform vec4 u_darkColor;\nuniform vec4 u_lightColor;\n",
            external
        )
    }
}

/**
 * The LUT program with a duotone tint for gray-scale tables.
 */
abstract class ShaderProgramBase : LutProgramBase() {
    fun setGrayScale(grayScale: Boolean) = setUniform("u_grayScale", if (grayScale) 1f else 0f)
    fun setDarkColor(color: Int) = setColor("u_darkColor", color)
    fun setLightColor(color: Int) = setColor("u_lightColor", color)

    private fun setColor(name: String, color: Int) =
        setUniform(name, (color shr 16 and 0xff) / 255f, (color shr 8 and 0xff) / 255f, (color and 0xff) / 255f, (color ushr 24) / 255f)
}

/**
 * Maps the brightness of each pixel between two colors. The intensity runs from -1 (the image as
 * it is) through 0 (the duotone) to 1, as its callers map a filter intensity of 0..1 onto it.
 */
class DuotoneProgram2 : GlProgram(DEFAULT_VERTEX_SHADER, duotoneFragment(false)) {
    fun setIntensity(value: Float) = setUniform("u_intensity", value)
    fun setColor1(red: Float, green: Float, blue: Float, alpha: Float) = setUniform("u_color1", red, green, blue, alpha)
    fun setColor2(red: Float, green: Float, blue: Float, alpha: Float) = setUniform("u_color2", red, green, blue, alpha)
    fun setTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
    fun setExternalTexture(external: Boolean) = changeFragmentShader(duotoneFragment(external))

    private companion object {
        fun duotoneFragment(external: Boolean) = fragment(
            READ + """    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec4 duotone = mix(u_color1, u_color2, gray);
    gl_FragColor = vec4(mix(color.rgb, duotone.rgb, clamp(1.0 + u_intensity, 0.0, 1.0)), color.a);""",
            "uniform float u_intensity;\nuniform vec4 u_color1;\nuniform vec4 u_color2;\n",
            external
        )
    }
}

/**
 * Unsharp mask: adds the difference to the neighbour average, scaled by the strength.
 */
class GlProgramSharpness : GlProgram(DEFAULT_VERTEX_SHADER, fragment(
    READ + """    vec4 around = texture2D(u_image, v_texCoord + vec2(u_pixelSize.x, 0.0)) + texture2D(u_image, v_texCoord - vec2(u_pixelSize.x, 0.0))
        + texture2D(u_image, v_texCoord + vec2(0.0, u_pixelSize.y)) + texture2D(u_image, v_texCoord - vec2(0.0, u_pixelSize.y));
    gl_FragColor = vec4(clamp(color.rgb + (color.rgb - around.rgb * 0.25) * u_strength, 0.0, 1.0), color.a);""",
    "uniform vec2 u_pixelSize;\nuniform float u_strength;\n"
)) {
    fun setInputTexture(texture: GlTexture2) = setUniformTexture("u_image", texture)
    fun setPixelSize(x: Float, y: Float) = setUniform("u_pixelSize", x, y)
    fun setStrength(value: Float) = setUniform("u_strength", value)
}
