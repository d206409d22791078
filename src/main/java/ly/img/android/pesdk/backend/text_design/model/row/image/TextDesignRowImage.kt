/*
 * Lays out and draws one word beside one or two images. rowSize splits the frame width between the
 * first word and the left image. textFrame narrows the inherited text area by that image width,
 * and createElements appends image frames after the text element. drawElements depends on that
 * order: element 0 is the text, element 1 is the first image, and element 2 is the second image,
 * present only when there is a right image.
 */
package ly.img.android.pesdk.backend.text_design.model.row.image

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.kotlin_extension.drawTextInFrame
import ly.img.android.pesdk.backend.text_design.model.LayoutMath
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setPaintColor

/**
 * Draw a Image and a word next to it.
 */
open class TextDesignRowImage (
    words: Words,
    /** Amount of horizontal pixel this row uses of its parent frame **/
    width: Float,
    attributes: TextDesignAttributes,
    private var leftImage: ImageSource? = null,
    private var rightImage: ImageSource? = null,
    private var imagePosition: ImagePosition = ImagePosition.left
): TextDesignRowSingle(words, width, attributes) {
    override fun createElements(): MutableList<TextDesignElement> {
        val list = super.createElements()

        // The first image frame starts at the row's top-left corner and takes the size computed by
        // rowSize.
        val clockFrame = PooledRect.obtain().also {
            it.top = frame.top
            it.left = frame.left

            it.right = it.left + rowSize.width
            it.bottom = it.top + rowSize.height

            // With one image placed right, both edges of the image frame move right by the text
            // width, so it keeps rowSize.width.
            if (rightImage == null && imagePosition == ImagePosition.right) {
                // Example: with a text width of 300 and an image width of 60, the frame moves from
                // 0..60 to 300..360, so the image follows the word.
                val shift = textFrame.width
                it.left += shift
                it.right += shift
            }
        }
        val stickerClock =
            TextDesignElement("stickerClock", clockFrame, attributes.font)
        list.add(stickerClock)

        if (rightImage != null) {
            list.firstOrNull()?.let {
                // The copy is shifted right by the first element's width minus its own, e.g. 300 -
                // 60 = 240.
                val clockRight = PooledRect.obtain(clockFrame).also { copy ->
                    copy.offset(it.frame.width - copy.width, 0f)
                }
                val stickerClock2 =
                    TextDesignElement("stickerClock", clockRight, attributes.font)
                list.add(stickerClock2)
            }
        }
        return list
    }

    override val textFrame: PooledRect
        get() = PooledRect.obtain(super.textFrame).also {
            val size = rowSize
            // With one image, left placement trims the image width off the text's left edge; right
            // placement keeps the text frame whole.
            if (rightImage == null) {
                if (imagePosition == ImagePosition.left) {
                    it.left += size.width
                }
                return@also
            }
            // With two images, the text loses one image width on each side.
            it.left += size.width
            it.right -= size.width
        }

    override fun drawElements(canvas: Canvas) {
        val textElement = elements[0]
        val imageElement = elements[1]

        canvas.save()

        val text = textElement.text
        val font = DrawableFont(textElement.font)

        val paint = TextPaint().apply {
            typeface = font.typeface
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
            textAlign = attributes.alignment
            // Text is laid out at a reference size of 1000, and getElementFrame is asked for the
            // frame at that same size.
            textSize = 1000f
            color = attributes.textColor
        }

        canvas.drawTextInFrame(text, paint, getElementFrame(textElement, 1000f), true)
        canvas.restore()

        val imagePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            setPaintColor(attributes.textColor)
        }
        // The first image always uses leftImage, even when imagePosition is right. It is drawn
        // into a pooled copy of the element frame, which is recycled after use.
        leftImage?.let { image ->
            val imageFrame = PooledRect.obtain(imageElement.frame)
            canvas.drawImage(
                image,
                imageFrame,
                imagePaint,
                ImageDrawMode.FIT
            )
            imageFrame.recycle()
        }

        if (elements.size > 2) {
            // This moves the stored frame of element 2 itself, so its left edge sits at the text
            // element's right edge while its top stays the same.
            val imageFrameRight = elements[2].frame.apply {
                offsetTo(elements[0].frame.right, top)
            }
            rightImage?.let { image ->
                val imageFrame = PooledRect.obtain(imageFrameRight)
                canvas.drawImage(
                    image,
                    imageFrame,
                    imagePaint,
                    ImageDrawMode.FIT
                )
                imageFrame.recycle()
            }
        }
    }

    val rowSize: SizeValue
        get() {
            val size = leftImage?.size ?: ImageSize.EMPTY
            // Only the first joined word is measured; with no words, the image size alone is
            // returned.
            val word = words.joined(1).firstOrNull()
            return if (word == null) {
                SizeValue(size)
            } else {
                val layout = DrawableFont(attributes.font).layoutText(word, 1000f)

                val sideImages = if (rightImage != null) 2 else 1

                val (width, scale) = LayoutMath.splitHorizontally(
                    frame.width,
                    size.width.toFloat() * sideImages,
                    size.height.toFloat(),
                    layout.width,
                    layout.height
                )
                // The split width covers all images, so dividing by the side count gives the width
                // of one image frame.
                SizeValue(width / sideImages, scale)
            }
        }

    enum class ImagePosition{
        left,
        right
    }
}
