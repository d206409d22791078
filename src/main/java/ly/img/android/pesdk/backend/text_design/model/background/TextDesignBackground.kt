/*
 * Defines the one drawing call shared by the particle background and the edge-image background, so
 * callers can render either into a canvas.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import android.graphics.Canvas
import androidx.annotation.ColorInt
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.text_design.model.SizeValue

interface TextDesignBackground {

    /**
     * relativeInsets holds fractions, and each implementation converts them to its own units.
     */
    fun draw(canvas: Canvas, size: SizeValue, relativeInsets: PooledRect, @ColorInt color: Int, pseudoRandom: SeededRandom)

}
