package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.kotlin_extension.atLeastLong
import ly.img.android.pesdk.kotlin_extension.atMostLong
import ly.img.android.pesdk.ui.video_trim.TrimSliderAttrs
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.clampLong

/**
 * The trim slider of the sprite duration tool. In sprite-duration mode its range is the selected
 * sprite layer's start and end time (kept inside the video, at least 0.5 s long); otherwise, or
 * with no sprite layer selected, it trims the video as a [TrimSlider] does. Its own setters make
 * [setStartAndDuration] move the range through them.
 */
open class TrimSpriteSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TrimSlider(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Declared after the theme was read, so the tool puts it through [themeReader].
     */
    var spriteDurationMode: Boolean by themeReader.booleanAttribute(false, TrimSliderAttrs.spriteDurationMode)

    protected val spriteLayer: SpriteLayerSettings?
        get() = if (spriteDurationMode) stateHandler?.get(LayerListSettings::class.java)?.getSelected() as? SpriteLayerSettings else null

    init {
        val videoStart = getStartTimeInNanoseconds
        val videoEnd = getEndTimeInNanoseconds
        val setVideoStart = setStartTimeInNanoseconds
        val setVideoEnd = setEndTimeInNanoseconds

        getStartTimeInNanoseconds = {
            spriteLayer?.startTimeInNano ?: videoStart()
        }
        // A layer without an end shows until the end of the video.
        getEndTimeInNanoseconds = {
            spriteLayer?.endTimeInNano?.atMostLong(videoDurationInNanoseconds) ?: videoEnd()
        }
        setStartTimeInNanoseconds = { time ->
            val layer = spriteLayer
            if (layer != null) {
                layer.startTimeInNano = clampLong(time, 0L, (endTimeInNanoseconds - MIN_DURATION).atLeastLong(0L))
            } else {
                setVideoStart(time)
            }
        }
        setEndTimeInNanoseconds = { time ->
            val layer = spriteLayer
            if (layer != null) {
                layer.endTimeInNano = clampLong(
                    time,
                    (startTimeInNanoseconds + MIN_DURATION).atMostLong(videoDurationInNanoseconds),
                    videoDurationInNanoseconds
                )
            } else {
                setVideoEnd(time)
            }
        }
    }

    companion object {
        private const val MIN_DURATION = 500_000_000L
    }
}
