/*
 * Concrete vignette program; its empty body leaves everything to VignetteProgramBase.
 */
package ly.img.android.pesdk.backend.opengl.programs

class VignetteProgram: VignetteProgramBase()
