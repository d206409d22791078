/*
 * Scatters randomly chosen images around a text area without overlap. Layout runs first on a
 * 1000-unit square grid. Random candidate frames are rejected if they intersect the inset text
 * area or an earlier particle, and the loop stops at maxParticleCount or after 1000 attempts. Each
 * accepted frame is then shrunk to its content frame, scaled to pixels and drawn with a random
 * image and alpha. Every random value comes from pseudoRandom in a fixed call order.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setPaintColor

open class TextDesignParticlesBackground(
        private val images: List<ImageSource>,
        private val relativeParticleRadius: Float = 0.04f,
        private val maxParticleCount: Int = 50
) : TextDesignBackground {

    val paint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Returns false as soon as any accepted frame intersects rect. An empty list gives true.
     */
    private fun isSpaceFree(particles: List<TextDesignParticle>, rect: PooledRect): Boolean {
        particles.forEach {
            if (rect.intersect(it.frame)) return@isSpaceFree false
        }
        return true
    }

    override fun draw(canvas: Canvas, size: SizeValue, relativeInsets: PooledRect, @ColorInt color: Int, pseudoRandom: SeededRandom) {
        if (images.isEmpty()) throw RuntimeException("Images are empty!")

        // Particles are laid out in a 1000 x 1000 coordinate system.
        val cs = 1000


        val insets = PooledRect.obtain(0f, 0f, cs.toFloat(), cs.toFloat())
        // Vertical insets are multiplied by aspectRatio, the same factor applied to particle
        // height. For example, a top inset of 0.1 with aspectRatio 2 moves the top edge to 200.
        insets.top += (relativeInsets.top * cs.toFloat() * size.aspectRatio).roundToInt()
        insets.left += (relativeInsets.left * cs.toFloat()).roundToInt()
        insets.right -= (relativeInsets.right * cs.toFloat()).roundToInt()
        insets.bottom -= (relativeInsets.bottom * cs.toFloat() * size.aspectRatio).roundToInt()

        val particles = mutableListOf<TextDesignParticle>()

        var attempts = 0
        // The attempt cap ends the loop when free space runs out, so fewer particles than the
        // maximum may be placed.
        while (particles.size < maxParticleCount && attempts < cs) {
            val radius = (relativeParticleRadius * cs.toFloat()).roundToInt()
            // radiusHor is the vertical half-size: the radius times aspectRatio. For example, 40 ×
            // 0.5 = 20.
            val radiusHor = (relativeParticleRadius * cs.toFloat() * size.aspectRatio).roundToInt()
            // Centres stay one radius away from the grid edges, so with radius 40, x is drawn from
            // 40..960.
            val newX = pseudoRandom.nextIntInRange(radius..(cs - radius))
            val newY = pseudoRandom.nextIntInRange(radiusHor..(cs - radiusHor))
            val newRect = PooledRect.obtain(
                    (newX - radius).toFloat(), (newY - radiusHor).toFloat(), (newX + radius).toFloat(), (newY + radiusHor).toFloat())
            if (!newRect.intersect(insets) && isSpaceFree(particles, newRect)) {
                particles.add(TextDesignParticle(newRect))
            } else {
                // Rejected candidates are recycled at once, while accepted ones are recycled after
                // drawing.
                newRect.recycle()
            }
            attempts++
        }
        insets.recycle()

        setPaintColor(paint, color)

        canvas.save()
        particles.forEach { particle ->
            val image = pseudoRandom.pickFromList(images)
            // Alpha is drawn after the image pick, per particle, from 140..230.
            paint.alpha = pseudoRandom.nextIntInRange(140..230)

            // Grid units are scaled to pixels with separate x and y factors. For example, width
            // 500 maps 1000 units to 500 pixels.
            val contentFrame = particle.contentFrame.scale(size.width / cs.toFloat(), size.height / cs.toFloat())
            canvas.drawImage(image, contentFrame, paint, ImageDrawMode.FIT)

            contentFrame.recycle()
            // The frame returns to the pool here, so particle frames are only valid during this
            // call.
            particle.frame.recycle()
        }
        canvas.restore()
    }


    companion object {
    }
}
