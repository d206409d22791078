/*
 * Holds one placed particle's frame, margin included, in grid units, and derives the smaller
 * rectangle inside it where the image is drawn.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import ly.img.android.pesdk.backend.model.chunk.PooledRect

data class TextDesignParticle(
        // include margin
        val frame: PooledRect
) {

    val contentFrame: PooledRect
        // content inside margin
        get() {
            // The margin is 10% of the width on all four sides. For example, a width of 120 gives
            // 12 and a content width of 96. Each access obtains a new pooled rect that the caller
            // must recycle.
            val size = frame.width * .1f
            val contentFrame = PooledRect.obtain(frame)
            contentFrame.left += size
            contentFrame.top += size
            contentFrame.right -= size
            contentFrame.bottom -= size
            return contentFrame
        }

}
