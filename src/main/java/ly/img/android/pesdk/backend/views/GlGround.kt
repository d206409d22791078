package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent

import kotlin.ReplaceWith
import kotlin.math.max
import kotlin.math.min

import ly.img.android.ClassRegistry
import ly.img.android.ViewIds
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.TouchPointer
import ly.img.android.pesdk.utils.ClassLoaderUtils

/**
 * The central part of the editor. This view displays the layers and applies the [RoxOperation]s.
 *
 * @see [LayerListSettings]
 */
public open class GlGround @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImgLyUISurfaceView(context, attrs, defStyleAttr), RoxOperator.Callback {

    /**
     * Set by [enableBackgroundRender]; cleared again as soon as no export is running.
     */
    private var forceRender: Boolean = false


    private var translateX = 0f
    private var translateY = 0f
    private var startScale: Float = 0f
    private var startTranslateX = 0f
    private var startTranslateY = 0f

    // At start the scale needs to be initialised to 1
    private var scale = 1f

    private var oneFingerActive = false
    private var twoFingerActive = false
    private var layerTouchActive = false
    var currentTempMovableLayer: AbsLayerSettings? = null

    private var aspectRatio: Float = Float.MIN_VALUE

    private var backgroundColor = floatArrayOf(0F, 0F, 0F, 1F)


    private val pivot = FloatArray(2)
    private val pivotOffset = FloatArray(2)


    protected var roxOperator: RoxOperator? = null
    protected var stage: Rect = Rect()
    // A safe transformation is a copy of the current ui transformation
    protected var uiSafeTransformation: PooledMatrix = PooledMatrix.permanent()
    protected var glSafeTransformation: PooledMatrix = PooledMatrix.permanent()


    init {
        id = ViewIds.glGround
    }


    private val editorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val layerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val canvasSettings by lazy { stateHandler.getStateModel(CanvasSettings::class.java) }


    override val allowBackgroundRender: Boolean
        get() = forceRender


    /**
     * Finds the topmost layer that accepts the given touch event.
     *
     * @param event touch event
     * @return the settings of the found layer or `null` if there is no layer at this event position.
     */
    fun findLayerAtEvent(event: TouchPointer): AbsLayerSettings? {
        val layerListSettings = layerListSettings
        // tell LayerListSettings that you are working on it
        layerListSettings.acquireReadLock()

        try {

            // Go through all layers, starting with the topmost one
            val layerSettingsList = layerListSettings.layerSettingsList
            var i = layerSettingsList.size - 1
            while (i >= 0) {
                // The list goes from bottom to top, so the search runs backward to find the
                // topmost layer first.
                val layerSetting = layerSettingsList[i--]
                val layer = layerSetting.layer
                // Only restorable layers can take the touch. The first layer that handles the
                // event wins.
                if (layer.isTouchable() && layer.handleTouch(event)) {
                    return layerSetting
                }
            }
            return null
        } finally {
            // tell LayerListSettings that you are finish with it
            layerListSettings.releaseReadLock()
        }
    }

    /**
     * Default method call to request a new frame.
     */
    public open fun requestRedraw() {
        render(false)
    }

    /**
     * Passes the stage size to all layers that accept it.
     */
    protected fun updateLayerSizes() {
        // While detached nothing is sized. onAttachedToUI calls this again once attached.
        if (!isAttached()) {
            return
        }
        // Apply size to all layer
        val layerListSettings = layerListSettings
        // tell LayerListSettings that you are working on it
        layerListSettings.acquireReadLock()

        try {
            val layerSettingsList = layerListSettings.layerSettingsList
            for (layerSetting in layerSettingsList) {
                val layer = layerSetting.layer
                // onAttached attaches a layer new to the list and returns true only then, so each
                // layer gets the stage size here once. onSizeChanged sizes every layer.
                if (!layer.onAttached()) {
                    continue
                }
                layer.setSize(stage.width(), stage.height())
            }
        } finally {
            // tell LayerListSettings that you are finish with it
            layerListSettings.releaseReadLock()
        }
    }

    open fun renderFrame() {
        // The GL frame works on a copy of the UI matrix, taken once per frame. captureBitmap later
        // crops with this same copy, even if the UI matrix changes meanwhile.
        glSafeTransformation.set(uiSafeTransformation)
        // Background rendering stays on only while an export is running. After the export ends,
        // the next frame falls back to the normal preview path.
        if (forceRender && !editorSaveState.isExporting) {
            forceRender = false
        }
        // A forced render passes false and skips the preview notification and snapshot. The normal
        // path passes true, reports the preview and optionally copies it into snapshotBitmap.
        if (forceRender) {
            roxOperator?.render(false)
        } else {
            roxOperator?.render(true)
            showState.onPreviewRendered()
            if (shouldCaptureSnapshot) {
                snapshotBitmap = captureBitmap()
            }
        }
    }

    protected fun onReadyInternal() {
        startRenderer()
    }

    /**
     * Updates the 2D canvas.
     */
    fun invalidateGround() {
        invalidate()
    }

    protected fun onReleaseInternal() {
        releaseRenderer()
    }

    protected fun applyLayerListSettings(layerListSettings: LayerListSettings) {
        backgroundColor = layerListSettings.backgroundColor
        requestRedraw()
    }

    fun applyLoadState(loadState: LoadState) {
        // The frame rate is set only when a video source gives format info.
        loadState.videoSource?.let { videoSource ->
            videoSource.fetchFormatInfo()?.let {
                setFrameRate(it.frameRate.toFloat())
            }
        }
    }

    /**
     * Handles touches on this GlGround.
     * A double quick tap notifies the show state, a quick tap selects the layer under the finger.
     * Other touches are forwarded to the selected layer or, if allowed, to a temporarily moved layer.
     * One or two finger gestures in the matching canvas modes scale and translate the image.
     *
     * @param event the TouchPointer
     * @return was the event consumed by this class
     */
    open fun handleTouch(event: TouchPointer): Boolean {
        // Canvas mode flags: 1 = one finger, 2 = two fingers, 4 = quick tap, 8 = double quick tap
        val onFingerCase =
            (!canvasSettings.getMoveSpritesWithoutSelection() && showState.hasCanvasMode(1) && event.pointerCount == 1)
        // Two finger zoom is disabled while a layer is being moved without selection.
        val twoFingerCase =
            currentTempMovableLayer == null && showState.hasCanvasMode(2) && event.pointerCount == 2
        val quickTapCase =
            showState.hasCanvasMode(4) && event.isQuickTap
        val doubleQuickTapCase =
            showState.hasCanvasMode(8) && event.isLastQuickTap

        // && binds tighter than ||. The gesture is handled if no one or two finger gesture is
        // active, or if this event matches one. Any other event only gets the reset below on
        // action up.
        if (!twoFingerActive && !this.oneFingerActive || onFingerCase || twoFingerCase) {
            oneFingerActive = onFingerCase
            twoFingerActive = twoFingerCase


            if (doubleQuickTapCase) {
                // User tapped twice quickly on this GlGround

                showState.notifyLayerDoubleTapped()

            } else {
                // A quick tap first cancels a running layer touch. It then selects the topmost hit
                // layer, or clears the selection if no layer is hit.
                if (quickTapCase) {
                    if (layerTouchActive) {
                        layerTouchActive = false
                        showState.notifyLayerCanceled()
                    }

                    var foundLayer: AbsLayerSettings? = null
                    val layerListSettings = this.layerListSettings
                    // tell LayerListSettings that you are working on it
                    layerListSettings.acquireReadLock()

                    try {

                        // Go through all layers, starting with the topmost one
                        val layerSettingsList = layerListSettings.layerSettingsList
                        var i = layerSettingsList.size - 1
                        while (i >= 0) {
                            val layerSetting = layerSettingsList[i--]
                            val layer = layerSetting.layer
                            if (layer.isTouchable() && layer.handleTouch(event)) {
                                foundLayer = layerSetting
                                break
                            }
                        }
                    } finally {
                        // tell LayerListSettings that you are finish with it
                        layerListSettings.releaseReadLock()
                    }

                    layerListSettings.setSelected(foundLayer)

                } else if (!oneFingerActive && !twoFingerActive) {
                    // Reaching this point with isHistoryRestarted set counts as the start of a layer touch.
                    if (event.isHistoryRestarted) {
                        showState.notifyLayerTouchStart()
                    }

                    var curLayer = layerListSettings.getSelected()?.layer

                    if (curLayer != null) {
                        layerTouchActive = true
                        curLayer.setPosition(event)
                    } else if (canvasSettings.getMoveSpritesWithoutSelection() && (event.isHistoryRestarted || currentTempMovableLayer != null)) {
                        // Work on tempMovableLayer
                        if (currentTempMovableLayer == null) {
                            // The temporary layer is picked once, at touch start. It is kept for
                            // the rest of the gesture even when the finger leaves it.
                            currentTempMovableLayer = findLayerAtEvent(event)
                        }
                        currentTempMovableLayer?.let { tempMovableLayer ->
                            this.currentTempMovableLayer = tempMovableLayer

                            // The layer is locked only around the position update and unlocked
                            // right after.
                            tempMovableLayer.setLocked(true)
                            layerTouchActive = true
                            tempMovableLayer.layer.setPosition(event)
                            tempMovableLayer.setLocked(false)
                        }
                    }
                    if (event.isActionUp) {
                        if (currentTempMovableLayer != null) {
                            // A history entry is written only when a layer was moved without being
                            // selected.
                            stateHandler.getStateModel(HistoryState::class.java)
                                .saveState(0, arrayOf(LayerListSettings::class.java))
                        }
                        currentTempMovableLayer = null

                        showState.notifyLayerTouchEnd()
                    }
                } else {
                    if (layerTouchActive) {
                        layerTouchActive = false
                        showState.notifyLayerCanceled()
                    }

                    // This event is treated as the start of the gesture. The current translation
                    // and scale become the baseline that later diffs are applied to.
                    if (event.isHistoryRestarted) {
                        startTranslateX = translateX
                        startTranslateY = translateY
                        startScale = scale
                    } else {
                        val gestureDiff = event.computeDiff()
                        val screenGestureDiff = event.parentPointer.computeDiff()
                        var editorShowState = showState
                        val crop = editorShowState
                            .clipCropRectToStage(PooledRect.obtain())
                        val imageRect = transformSettings.obtainImageRect()
                        // This is the fit scale at which the image covers the crop, never below
                        // MIN_SCALE. For example, a crop of 1000x800 and an image of 2000x2000
                        // give min(0.5, 0.4) = 0.4.
                        var minScale = max(
                            MIN_SCALE,
                            min(
                                crop.width() / imageRect.width(),
                                crop.height() / imageRect.height()
                            )
                        )

                        // The pinch scale is relative to the baseline taken at gesture start. It
                        // is clamped to 1..maxScale, so zooming out never goes below the fitted
                        // size.
                        scale = MathUtils.clampFloat(
                            screenGestureDiff.scale * startScale, NO_SCALE, maxScale
                        )

                        // This turns the fit scale into the absolute scale. With 0.4 and scale 2
                        // it is 0.8. The image is then 1600x1600, so the translation may reach
                        // (1600-1000)/2 = 300 in x and (1600-800)/2 = 400 in y. If the image does
                        // not fill the crop, the limit is 0.
                        minScale *= scale
                        val maxTranslateX =
                            ((imageRect.width() * minScale - crop.width()) / 2).atLeast(0f)
                        val maxTranslateY =
                            ((imageRect.height() * minScale - crop.height()) / 2).atLeast(0f)
                        // The finger movement is subtracted here and subtracted again in
                        // pivotOffset, so the image follows the fingers. The clamp keeps the crop
                        // covered by the image.
                        translateX = MathUtils.clampFloat(
                            startTranslateX - screenGestureDiff.xDiff, -maxTranslateX, maxTranslateX
                        )
                        translateY = MathUtils.clampFloat(
                            startTranslateY - screenGestureDiff.yDiff, -maxTranslateY, maxTranslateY
                        )

                        // The image center is mapped onto the crop center, shifted by the current
                        // translation.
                        pivot[0] = imageRect.centerX()
                        pivot[1] = imageRect.centerY()
                        pivotOffset[0] = crop.centerX() - translateX
                        pivotOffset[1] = crop.centerY() - translateY

                        editorShowState = showState
                        editorShowState.applyTransformation(minScale, pivot, pivotOffset)

                        // Recycle PooledObjects
                        gestureDiff.recycle()
                        imageRect.recycle()
                        crop.recycle()
                    }
                }
            }

            // Every gesture flag is cleared at action up, so the next touch starts in the idle
            // state.
            if (event.isActionUp) {
                layerTouchActive = false
                oneFingerActive = false
                twoFingerActive = false
            }

            return true
        }

        // Events outside the active gesture are swallowed. At action up they still end any layer
        // touch, so the listeners stay balanced.
        if (event.isActionUp) {
            if (layerTouchActive) {
                layerTouchActive = false
                showState.notifyLayerCanceled()
            }
            showState.notifyLayerTouchEnd()

            oneFingerActive = false
            twoFingerActive = false
        }

        // Touches are always consumed, including those that match no case.
        return true
    }

    /**
     * Copies the current canvas matrix of the show state into the ui transformation,
     * so that image content and layers stay aligned.
     */
    open fun updateUiTransformation(showState: EditorShowState) {
        val matrix = showState.obtainCanvasMatrix()
        uiSafeTransformation.set(matrix)
        matrix.recycle()
        requestRedraw()
    }

    /**
     * Requests a redraw.
     */
    open fun onSettingsChanged() {
        requestRedraw()
    }

    /**
     * Create a CPU Copy of the currently rendered texture.
     *
     * @return texture copied as a CPU bitmap
     */
    open fun captureBitmap(): Bitmap {
        val fbt = GlFrameBufferTexture()
        fbt.setFilterMode(GLES20.GL_LINEAR)
        fbt.setSize(getWidth(), getHeight())

        try {
            // Render errors are only printed. stopRecord always runs, so the recording is ended
            // before read back.
            fbt.startRecord(true, 0)
            roxOperator?.render(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fbt.stopRecord()
        }

        val uiRect = PooledRect.obtain()
        val croppedUiRect =
            showState.applyTransformToRect(glSafeTransformation, uiRect).obtainRect()

        val x = croppedUiRect.left
        // GL framebuffers put the origin at the bottom left, so the top edge is flipped. For
        // example, a stage height of 1000 and a crop bottom of 800 give a read start of y = 200.
        val y = stage.height() - croppedUiRect.bottom

        val w = croppedUiRect.width()
        val h = croppedUiRect.height()

        RectRecycler.recycle(uiRect)
        RectRecycler.recycle(croppedUiRect)

        // With useRawTexture set, only the cropped image region is read back. Otherwise the whole
        // view sized framebuffer is copied.
        return if (useRawTexture) fbt.copyRegionToBitmap(x, y, w, h) else fbt.copyToBitmap()


    }


    open fun enableBackgroundRender() {
        forceRender = true
        requestRedraw()
    }

    protected fun fitStageToView() {
        // The crop is reset only when the view is practically unzoomed, below 1.01, so a user zoom
        // is kept.
        if (showState.currentScale < 1.01f) {
            showState.resetCropRect(true)
        }
    }

    override fun onFrameRequested() {
        requestRedraw()
    }


    /**
     * All instances of the same class count as equal, and hashCode matches that.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun invalidate() {
        super.invalidate()
    }


    override fun glSetup(): Boolean {
        // The operator is built only once the stage has a size and the image is wider than 1
        // pixel. Until then this returns false and no operator exists.
        if (stage.width() > 0 && stage.height() > 0 && showState.getImageRect().width() > 1) {
            val roxOperator = RoxOperator(stateHandler, false)
            roxOperator.setOperationClasses(*showState.getRoxOperationClasses())
            // The active operations come from the show state. The available ones are every
            // RoxOperation registered in ClassRegistry.roxOperations.
            roxOperator.setAvailableOperationClasses(*ClassLoaderUtils.recursiveClassArrayLoad(ClassRegistry.roxOperations, RoxOperation::class.java))
            roxOperator.setCallback(this)
            this.roxOperator = roxOperator
            return true
        }
        return false
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Until the show state is fully ready, the layer list background color fills the canvas.
        if (!showState.isFullyReady) {
            canvas.drawColor(
                stateHandler.getSettings(LayerListSettings::class.java).getBackgroundColorInt()
            )
        }

        val layerListSettings = layerListSettings
        // tell LayerListSettings that you are working on it
        layerListSettings.acquireReadLock()

        try {
            val layerSettingsList = layerListSettings.layerSettingsList

            for (layersettings in layerSettingsList) {
                val layer = layersettings.cachedLayer
                // Only DrawableLayer instances that report isDrawable are painted on the 2D
                // canvas.
                val drawable = layer as? DrawableLayer
                if (drawable != null) {
                    if (drawable.isDrawable) {
                        drawable.draw(canvas)
                    }
                }
            }
        } finally {
            // tell LayerListSettings that you are finish with it
            layerListSettings.releaseReadLock()
        }
    }

    /**
     * Stores the new view size as stage and passes it to all layers.
     *
     * @param width  the new view width
     * @param height the new view height
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Float.MIN_VALUE marks that the ratio is not set yet. Only the first size change sets it,
        // and later resizes keep it.
        aspectRatio = if (aspectRatio == Float.MIN_VALUE) width.toFloat() / height else aspectRatio

        stage.set(0, 0, width, height)
        // The show state's stage is the picture's place on screen; once the picture has it, the
        // show state is ready and the source (its load state) loads.
        val location = IntArray(2).also { getLocationOnScreen(it) }
        showState.setStageBounds(location[0], location[1], width, height)
        if (!showState.isReady) {
            stateHandler.getStateModel(LoadState::class.java)
            showState.setReady()
        }

        // Apply size to all layer
        val layerListSettings = layerListSettings
        // tell LayerListSettings that you are working on it
        layerListSettings.acquireReadLock()

        try {
            for (layerSetting in layerListSettings.layerSettingsList) {
                val layer = layerSetting.layer
                layer?.setSize(stage.width(), stage.height())
            }
        } finally {
            // tell LayerListSettings that you are finish with it
            layerListSettings.releaseReadLock()
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The inverse of the UI matrix maps screen coordinates into the space that layers and the
        // gesture code work in.
        val touchToUiMatrix = uiSafeTransformation.obtainInverted()
        val pointer = TouchPointer.obtainWithMatrix(event, touchToUiMatrix)
        touchToUiMatrix.recycle()

        return try {
            handleTouch(pointer)
        } finally {
            pointer.recycle()
        }
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)

        showState.glGround = this

        val matrix = showState.obtainCanvasMatrix()
        uiSafeTransformation.set(matrix)
        matrix.recycle()

        // Read the background color of the layer list
        backgroundColor = stateHandler.getSettings(LayerListSettings::class.java)
            .backgroundColor

        val layerListSettings = layerListSettings
        // tell LayerListSettings that you are working on it
        layerListSettings.acquireReadLock()

        try {
            this.layerListSettings.layerSettingsList.forEach {
                it.layer.onAttached()
            }
        } finally {
            // tell LayerListSettings that you are finish with it
            layerListSettings.releaseReadLock()
        }

        updateLayerSizes()
        requestRedraw()
    }


    @Deprecated(
        message = "Use render() instead",
        replaceWith = ReplaceWith("render()", "ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView")
    )
    override fun postInvalidate() {
        super.postInvalidate()
    }

    protected override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)

        val layerListSettings = layerListSettings
        layerListSettings.acquireReadLock()
        try {

            val layerSettingsList = layerListSettings.layerSettingsList
            for (aLayerSettingsList in layerSettingsList) {
                aLayerSettingsList.layer.onDetached()
            }
        } finally {
            layerListSettings.releaseReadLock()
        }
        // The operator is released and dropped on detach, so the next successful glSetup creates a
        // new one.
        roxOperator?.onRelease()
        roxOperator = null

        showState.glGround = null
    }

    override fun onDrawGl() {
        // GL state is reset every frame before the operator renders.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
        GLES20.glHint(
            GLES20.GL_GENERATE_MIPMAP_HINT,
            GLES20.GL_NICEST
        )

        val color = backgroundColor
        // The clear color comes from the layer list background as RGBA floats.
        GlClearScissor.setClearColor(color[0], color[1], color[2], color[3])
        renderFrame()
    }

    override fun render(force: Boolean) {
        // Rendering is skipped while detached, unless an export needs frames.
        if (!isAttached() && !editorSaveState.isExporting) return
        super.render(force)
    }

    companion object {

        // When set, every rendered preview frame is also copied into snapshotBitmap
        @Volatile
        private var shouldCaptureSnapshot: Boolean = false

        @Volatile
        private var useRawTexture: Boolean = false

        @Volatile
        private var snapshotBitmap: Bitmap? = null

        /**
         * This is the upper bound for the pinch zoom factor.
         */
        private var maxScale = 30f

        private const val MIN_SCALE = 0.001f
        private const val NO_SCALE = 1f

    }
}
