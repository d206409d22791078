/*
 * A text view that draws itself as a speech bubble with a pointing thumb along its bottom edge,
 * floating over the window's content root. show() builds one and attaches it through the hangIn
 * setter, remembering the anchor view. showAt() places it with translations relative to the
 * anchor's screen position, clamps the bubble to the screen width, and moves the thumb by the
 * clamped amount so it still points at the requested x. The bubble path is rebuilt whenever the
 * size or thumb offset changes, and onDraw fills it under the text. hide() detaches it.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerOwner
import ly.img.android.pesdk.ui.UiColors
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.clampFloat

/**
 * Implementation for a Tooltip
 */
class ImgLyTooltip
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), StateHandlerOwner {
    companion object {

        /**
         * Creates a Tooltip
         */
        @JvmOverloads
        @JvmStatic
        fun show(view: View, text: String?): ImgLyTooltip {
            // The tooltip joins the window's content root rather than the anchor's parent, so it
            // can overlap other views. The anchor is only used for screen-position lookups in
            // showAt.
            val tooltip = view.getRootView().findViewById<ViewGroup>(android.R.id.content).let {
                ImgLyTooltip(view.context).let { v ->
                    v.text = text ?: ""
                    v.hangIn = it
                    v.anchorView = view
                    v
                }
            }
            return tooltip
        }

        /**
         * Read once in init and passed to ResourceUtils.getColor, so changing it affects only
         * tooltips created afterwards.
         */
        @JvmField
        var backgroundColor: Int = UiColors.tooltipBackground

        @JvmField
        var textColor: Int = UiColors.tooltipText
    }


    private var anchorView: View? = null

    /**
     * Parent the tooltip is attached to, setting it moves the tooltip to the new parent
     */
    private var hangIn: ViewGroup? = null
        set(value) {
            // Removing the view from the old parent first keeps it from having two parents.
            // Assigning null, as hide does, only removes it.
            field?.removeView(this)
            field = value
            value?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    private var offsetThumbX: Float = 0f
        set(value) {
            // If the offset is unchanged, the path rebuild and redraw are skipped.
            if (value == field) return
            field = value
            rebuildBubblePath()
            invalidate()
        }
    private var thumbX: Float = 0f
    private var thumbY: Float = 0f
    override var stateHandler: StateHandler
        private set
    private val path = Path()
    private var density: Float
    private var paint: Paint
    private val anchorLocation = intArrayOf(0, 0)
    private val ownLocation = intArrayOf(0, 0)
    private val screenMaxPos = intArrayOf(0, 0)
        get() {
            val display = context.resources.displayMetrics
            field[0] = display.widthPixels
            field[1] = display.heightPixels
            return field
        }

    init {
        density = context.resources.displayMetrics.density
        // Layout previews have no editor context to search, so a fresh StateHandler is made there.
        stateHandler = if (!isInEditMode) {
            StateHandler.findInContext(context)
        } else {
            StateHandler(context)
        }
        paint = Paint().apply {
            isAntiAlias = true
            color = ResourceUtils.getColor(context, backgroundColor, null)
        }

        setWillNotDraw(false)
        // The larger bottom padding leaves room under the text for the 10 dp thumb strip.
        setPadding((10 * density).roundToInt(), (5 * density).roundToInt(),
            (10 * density).roundToInt(),
            (15 * density).roundToInt())
        setTextColor(ResourceUtils.getColor(context, textColor, null))
    }

    override fun setStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }

    /**
     * Rebuilds the path of the Tooltip
     */
    @Synchronized
    private fun rebuildBubblePath() {
        val bubbleHeight = 10f * density
        val thumbSize = 20f * density

        // The thumb tip sits at the horizontal middle shifted by offsetThumbX. Its base corners
        // are clamped to 0..width so the thumb never reaches past the bubble's sides.
        val thumbMid = width.toFloat() / 2f + offsetThumbX

        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height - bubbleHeight)
        path.lineTo(clampFloat(thumbMid + thumbSize / 2f, 0f, width.toFloat()),
            height - bubbleHeight)
        path.lineTo(thumbMid, height.toFloat())
        path.lineTo(clampFloat(thumbMid - thumbSize / 2f, 0f, width.toFloat()),
            height - bubbleHeight)
        path.lineTo(0f, height - bubbleHeight)
        path.lineTo(0f, 0f)
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        // The bubble is filled before the text is drawn, so the text stays on top.
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildBubblePath()
    }

    /**
     * Hide tooltip and unregister this view from the parent
     */
    fun hide() {
        hangIn = null
        anchorView = null
    }

    /**
     * Shows the tooltip at a defined position
     */
    fun showAt(x: Float, y: Float) {
        anchorView?.getLocationOnScreen(anchorLocation)
        getLocationOnScreen(ownLocation)
        // Clamped in coordinates relative to the anchor's left edge, so the bubble's center keeps
        // half its width from both screen edges. Example: anchor at screen x 100, width 200,
        // screen 1080 gives the range 0..880. Then x = -50 becomes 0, and offsetThumbX = -50 moves
        // the thumb 50 px left of the middle.
        thumbX = clampFloat(x, 0f - anchorLocation[0].toFloat() + width / 2f,
            screenMaxPos[0] - width / 2f - anchorLocation[0]).toFloat()
        thumbY = y
        offsetThumbX = x - thumbX.toFloat()
        // The anchor's screen position is converted into parent coordinates by removing this
        // view's own screen offset.
        val left: Float = this.x - ownLocation[0] + anchorLocation[0]
        val top: Float = this.y - ownLocation[1] + anchorLocation[1]

        translationX = thumbX + left - width / 2f
        // The bubble's bottom, where the thumb tip is, lands y below the anchor's top.
        translationY = y + top - height

    }
}
