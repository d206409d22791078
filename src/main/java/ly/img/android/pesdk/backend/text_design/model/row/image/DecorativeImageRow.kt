/*
 * Renders a text-free row that shows a single image in place of words. The row is built with an
 * empty word list and default attributes, and its height is fixed at construction. One element
 * with empty text is created over the text frame, and drawing paints the image into that frame,
 * tinted with the attribute text color. The companion holds preset image sources; the first is the
 * constructor default.
 */
package ly.img.android.pesdk.backend.text_design.model.row.image

import android.graphics.Canvas
import android.graphics.Paint

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.TextDesignResources
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setPaintColor

/**
 * Draws a decorative image row.
 */
open class DecorativeImageRow(
    width: Float,
    height: Float,
    private var image: ImageSource = decorative1,
    private var drawingModeAspectFit: Boolean = false
): TextDesignRow(Words(), width, TextDesignAttributes.DEFAULT) {
    init {
        // The height is not derived from text, since the row has no words; it is written straight
        // into the inherited size.
        size.height = height
    }
    override fun createElements(): MutableList<TextDesignElement> {
        val imageShape = PooledRect.obtain(textFrame)
        // The element carries no text; it only records the image area, so layout code sees one
        // element for this row.
        val textElement = TextDesignElement("", imageShape, attributes.font)
        return arrayListOf(textElement)
    }

    override fun drawElements(canvas: Canvas) {
        // A fresh paint is built on each draw; setPaintColor applies the text color so the image
        // takes the same tint as text.
        val imagePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            setPaintColor(attributes.textColor)
        }
        // The flag picks the draw mode: true gives CENTER and false gives FIT.
        canvas.drawImage(
            image,
            textFrame,
            imagePaint,
            if (drawingModeAspectFit) ImageDrawMode.CENTER else ImageDrawMode.FIT
        )
    }

    companion object {
        @JvmField
        val decorative1 = ImageSource.create(TextDesignResources.textDesignIconLowerM)
        @JvmField
        val decorative2 = ImageSource.create(TextDesignResources.textDesignIconLowerN)
        @JvmField
        val decorative3 = ImageSource.create(TextDesignResources.textDesignIconLowerQ)
        @JvmField
        val decorative4 = ImageSource.create(TextDesignResources.textDesignIconLowerR)
        @JvmField
        val decorative5 = ImageSource.create(TextDesignResources.textDesignIconLowerJ)
        @JvmField
        val decorative6 = ImageSource.create(TextDesignResources.textDesignIconLowerK)
        @JvmField
        val decorative7 = ImageSource.create(TextDesignResources.textDesignIconLowerL)
    }

}
