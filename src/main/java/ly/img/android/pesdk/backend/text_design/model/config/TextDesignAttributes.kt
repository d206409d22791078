package ly.img.android.pesdk.backend.text_design.model.config

import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.config.ConfigItem

/**
 *
 * Describes the attributes of the specified [TextDesignRow].
 *
 * @see TextDesignRow
 */
data class TextDesignAttributes(
        /**
         * Modifies the font of all texts of the specified [TextDesignRow]
         */
        var font: ConfigItem,
        /**
         * Color used to draw the text background. Defaults to [Color.WHITE].
         */
        var tintColor: Int = Color.WHITE,
        /**
         * Color used to draw the text. Defaults to [tintColor].
         */
        var textColor: Int = tintColor,
        /**
         * Determines the [Paint.Align] of the text.
         */
        var alignment: Paint.Align = Paint.Align.LEFT,
        /**
         * Describes the line spacing factor used to draw the text. Defaults to 1.0f.
         */
        var lineSpacing: Float = 1.0f
) {
    /**
     * DEFAULT is one shared instance whose properties are all var, so changing a field on it
     * changes it for every reader; use copy() for variants. textColor takes tintColor's value only
     * at construction.
     */
    companion object {

        /**
         * Returns an instance of [TextDesignAttributes] with default values.
         */
        @JvmField
        val DEFAULT = TextDesignAttributes(ConfigItem("", ""))
    }
}
