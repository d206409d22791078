/*
 * Draws up to four images as strips along the top, left, right and bottom edges of a text area.
 * Each strip is as thick as that side's inset times a fill rate. Every inset is multiplied by the
 * width, so equal fractions give equal thickness on all sides whatever the height. Each strip
 * starts from the full rectangle and is cut on one side only, so side strips span the full height
 * and cross the top and bottom strips in the corners. The random argument is never read, so the
 * output depends only on size, insets and colour.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import android.graphics.Canvas
import android.graphics.Paint
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.text_design.TextDesignResources
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setPaintColor

/**
 * A null image skips its edge, and that edge's fill rate is then ignored. A rate of 1 fills the
 * whole inset, while smaller rates leave a gap between the strip and the text.
 */
class TextDesignEqualWidthBackground(
        private val topImage: ImageSource? = null,
        private val leftImage: ImageSource? = null,
        private val rightImage: ImageSource? = null,
        private val bottomImage: ImageSource? = null,
        private val topImageFillRate: Float = 1.0f,
        private val leftImageFillRate: Float = 1.0f,
        private val rightImageFillRate: Float = 1.0f,
        private val bottomImageFillRate: Float = 1.0f
) : TextDesignBackground {

    /**
     * The paint is created on the first draw and reused by every later call.
     * LazyThreadSafetyMode.NONE takes no lock, so the first access must not race between threads.
     */
    private val paint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun draw(canvas: Canvas, size: SizeValue, relativeInsets: PooledRect, color: Int, pseudoRandom: SeededRandom) {
        // Every side, top and bottom included, is multiplied by the width, not the height.
        val insets = PooledRect.obtain(relativeInsets).also { it.scale(size.width) }
        val sourceRect = PooledRect.obtain(0f, 0f, size.width, size.height)

        // The colour is set once and shared by all four edge images.
        setPaintColor(paint, color)

        // One scratch rectangle serves all four edges. Each branch resets it to the full area
        // before cutting, so no edge inherits the previous edge's bounds.
        val tempRect = PooledRect.obtain()
        topImage?.let {
            tempRect.set(sourceRect)
            // Example: width 500 and a relative top inset of 0.2 give an inset of 100. With a fill
            // rate of 0.8, the top strip runs from 0 to 80.
            tempRect.bottom = sourceRect.top + insets.top * topImageFillRate
            canvas.drawImage(it, tempRect, paint, ImageDrawMode.CENTER)
        }
        leftImage?.let {
            tempRect.set(sourceRect)
            tempRect.right = sourceRect.left + insets.left * leftImageFillRate
            canvas.drawImage(it, tempRect, paint, ImageDrawMode.CENTER)
        }
        rightImage?.let {
            tempRect.set(sourceRect)
            // Right and bottom strips are measured back from the far edge. For example, width 500,
            // a right inset of 50 and a rate of 0.6 give a strip from 470 to 500.
            tempRect.left = sourceRect.right - insets.right * rightImageFillRate
            canvas.drawImage(it, tempRect, paint, ImageDrawMode.CENTER)
        }
        bottomImage?.let {
            tempRect.set(sourceRect)
            tempRect.top = sourceRect.bottom - insets.bottom * bottomImageFillRate
            canvas.drawImage(it, tempRect, paint, ImageDrawMode.CENTER)
        }

        // All three pooled rectangles return to the pool here and must not be touched afterwards.
        insets.recycle()
        sourceRect.recycle()
        tempRect.recycle()
    }

    companion object {

        /**
         * Four ready configurations: all edges, with sides at 0.6 and top/bottom at 0.8; no top;
         * top and bottom only; and a top strip at a tenth of its inset. Left and right always
         * share the same image and rate, and rates given for null images have no effect.
         */
        val presets = arrayOf(
                TextDesignEqualWidthBackground(
                        topImage = ImageSource.create(TextDesignResources.textDesignIconLowerM0),
                        leftImage = ImageSource.create(TextDesignResources.textDesignIconLowerN0),
                        rightImage = ImageSource.create(TextDesignResources.textDesignIconLowerN0),
                        bottomImage = ImageSource.create(TextDesignResources.textDesignIconLowerO0),
                        topImageFillRate = 0.8f,
                        leftImageFillRate = 0.6f,
                        rightImageFillRate = 0.6f,
                        bottomImageFillRate = 0.8f),
                TextDesignEqualWidthBackground(
                        topImage = null,
                        leftImage = ImageSource.create(TextDesignResources.textDesignIconLowerP0),
                        rightImage = ImageSource.create(TextDesignResources.textDesignIconLowerP0),
                        bottomImage = ImageSource.create(TextDesignResources.textDesignIconLowerQ0),
                        topImageFillRate = 1.0f,
                        leftImageFillRate = 0.6f,
                        rightImageFillRate = 0.6f,
                        bottomImageFillRate = 0.6f),
                TextDesignEqualWidthBackground(
                        topImage = ImageSource.create(TextDesignResources.textDesignIconLowerR0),
                        leftImage = null,
                        rightImage = null,
                        bottomImage = ImageSource.create(TextDesignResources.textDesignIconLowerS0),
                        topImageFillRate = 0.6f,
                        leftImageFillRate = 1.0f,
                        rightImageFillRate = 1.0f,
                        bottomImageFillRate = 0.6f),
                TextDesignEqualWidthBackground(
                        topImage = ImageSource.create(TextDesignResources.textDesignIconLowerT0),
                        leftImage = ImageSource.create(TextDesignResources.textDesignIconLowerV0),
                        rightImage = ImageSource.create(TextDesignResources.textDesignIconLowerV0),
                        bottomImage = ImageSource.create(TextDesignResources.textDesignIconLowerU0),
                        topImageFillRate = 0.1f,
                        leftImageFillRate = 0.6f,
                        rightImageFillRate = 0.6f,
                        bottomImageFillRate = 0.6f
                )

        )
    }


}
