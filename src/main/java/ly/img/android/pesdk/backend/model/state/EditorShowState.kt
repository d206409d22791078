/*
 * Holds how the editor stage shows the image: the stage rectangle with an optional bottom cut, the
 * loaded image bounds, readiness flags, and a canvas matrix that maps image coordinates onto the
 * stage. Fitting a crop rect picks a scale that makes the crop fill the clipped stage and moves
 * its center to the stage center. That transform is then either set on the matrix at once or
 * reached through one reused ValueAnimator, whose listener applies the exact final transform when
 * the animation ends uncancelled. The canvas matrix is created and fitted from TransformSettings
 * on first request. Each change is announced by markChanged with a string event key.
 */
package ly.img.android.pesdk.backend.model.state

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import java.lang.ref.WeakReference
import kotlin.math.min
import ly.img.android.ClassRegistry
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.views.GlGround
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.utils.ClassLoaderUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * State model that manages how the editor stage shows the image.
 */
class EditorShowState : ImglyState() {

    /**
     * Looked up lazily on first access instead of during construction.
     */
    private val transformSettings: TransformSettings by lazy { getStateObservable(TransformSettings::class.java) }
    private val loadState: LoadState by lazy { getStateObservable(LoadState::class.java) }

    private var canvasMode = DEFAULT_CANVAS_MODE

    /**
     * Starts as a 1x1 placeholder; getImageRect treats a width of 1 or less as not yet loaded.
     */
    private var imageRect: Rect = Rect(0, 0, 1, 1)
    val canvasRect = PooledRect.permanent(0f, 0f, 1f, 1f)

    val stageRect = Rect()
    private val scratchRect = Rect()
    var currentScale = 1f
        private set

    val stageHeight: Int
        get() = stageRect.height()

    val stageWidth: Int
        get() = stageRect.width()

    private var usesPngSource = false
    private var hasAlphaSource = false
    var initialized = false
        private set
    var isReady = false
        private set
    private var previewReady = false
    val isFullyReady
        get() = isReady && previewReady

    /**
     * A value of -1 means no cut; the clip methods only apply values greater than 0.
     */
    private var stageBottomCut = -1

    var pendingResume = false

    private var canvasTransformation: PooledMatrix? = null

    private fun updateCanvasTransformation(value: PooledMatrix) {
        canvasTransformation = value
        markChanged("EditorShowState.TRANSFORMATION")
    }

    /**
     * Tracks the pending end state of the current animation, and whether it was cancelled, so that
     * onAnimationEnd applies the exact target only when the animation ran to completion.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        var cancelled = false
        var pendingScale = 0f
        var sourcePoint = floatArrayOf(0f, 0f)
        var destinationPoint = floatArrayOf(0f, 0f)

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (cancelled) return
            applyTransformation(pendingScale, sourcePoint, destinationPoint)
        }
        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }
        override fun onAnimationStart(animation: Animator) {
            cancelled = false
        }
    }
    private var transformAnimator: ValueAnimator? = null

    var resumed = false
        private set

    /**
     * On the first call the permanent matrix is assigned before applyCropFromSettings runs,
     * because applyTransformation only writes into a non-null canvasTransformation; the fit is
     * always unanimated.
     */
    fun obtainCanvasTransformation(): PooledMatrix {
        if (canvasTransformation == null) {
            canvasTransformation = PooledMatrix.permanent()
            applyCropFromSettings(transformSettings)
        }

        return PooledMatrix.obtain(canvasTransformation)
    }

    /**
     * Scratch arrays reused by fitCropRectScaled; animateTransformation copies them into the
     * listener's own arrays, so later reuse cannot change a pending end state.
     */
    private var sourcePos = FloatArray(2)
    private var destinationPos = FloatArray(2)
    fun animateTransformation(delay: Int, time: Int, scale: Float, sourcePos: FloatArray, destinationPos: FloatArray) {
        // Cancelling marks the listener cancelled, but the flag is reset below for the new run.
        transformAnimator?.cancel()
        val canvasTransformation = PooledMatrix.obtain(canvasTransformation)
        val targetTransformation = PooledMatrix.obtain()
        targetTransformation.setTransform(scale, 0f, false, sourcePos, destinationPos)

        val animator = transformAnimator

        if (animator == null) {
            // The animator is created only once, with its update and end listeners; later calls
            // just replace the start and end values, so listeners are never registered twice.
            transformAnimator = ValueAnimator.ofObject(PooledMatrix.EVALUATOR, canvasTransformation, targetTransformation)
            transformAnimator?.let {
                // Each frame replaces canvasTransformation with the evaluated matrix and fires the
                // TRANSFORMATION event.
                it.addUpdateListener { applyAnimatedTransformation(this, it) }
                it.addListener(animatorListener)
            }
        } else {
            animator.setObjectValues(canvasTransformation, targetTransformation)
        }
        animatorListener.apply {
            cancelled = false
            pendingScale = scale
            sourcePos.copyInto(sourcePoint)
            destinationPos.copyInto(destinationPoint)
        }

        transformAnimator?.let {
            it.startDelay = delay.toLong()
            it.duration = time.toLong()
            it.start()
        }
    }

    fun obtainCropRect(): PooledRect {
        return getStateObservable(TransformSettings::class.java).getCropRect(PooledRect.obtain())
    }

    /**
     * The combined canvas matrix is recycled in finally even if mapping throws; the returned rect
     * belongs to the caller.
     */
    fun obtainCropRectWithTransform(): PooledRect {
        val canvasMatrix = obtainCanvasMatrix()
        return try {
            getStateObservable(TransformSettings::class.java).getMappedCropRect(PooledRect.obtain(), canvasMatrix)
        } finally {
            canvasMatrix.recycle()
        }
    }

    fun obtainClippedStageRect(): PooledRect {
        return clipCropRectToStage(PooledRect.obtain())
    }

    fun markPreviewDirty() {
        markChanged("EditorShowState.PREVIEW_DIRTY")
    }

    /**
     * Returns the settings' image transformation followed by the canvas transform (postConcat). If
     * the image transformation is identity, the result equals the canvas transform.
     */
    fun obtainCanvasMatrix(): PooledMatrix {
        if (canvasTransformation == null) {
            canvasTransformation = PooledMatrix.permanent().apply {
                reset()
            }
            applyCropFromSettings(transformSettings)
        }

        val stateMatrix = transformSettings.obtainImageTransformation()
        stateMatrix.postConcat(canvasTransformation)
        return stateMatrix
    }

    fun setReady() {
        isReady = true
        markChanged("EditorShowState.IS_READY")
    }

    fun setInitialized() {
        initialized = true
    }

    /**
     * The argument is non-null asserted, so passing null throws.
     */
    fun applyCropFromSettings(transformSettings: TransformSettings?) {
        val cropRect = transformSettings!!.obtainCurrentCropRect()
        fitCropRectScaled(cropRect, layerScale, false)
        cropRect.recycle()
    }

    /**
     * Example: clipped stage 1000x800, crop 2000x1000, downScale 1 gives min(0.5, 0.8) = 0.5, and
     * the crop center maps to (500, 400). The 0.0001 floor keeps the scale positive for very large
     * crops.
     */
    fun fitCropRectScaled(cropRect: PooledRect, downScale: Float, animated: Boolean) {
        val stageRect = getClippedStageRect()
        val scale = (min(
                stageRect.width() / (cropRect.width() * downScale),
                stageRect.height() / (cropRect.height() * downScale)
        ))
                .atLeast(0.0001f)

        sourcePos[0] = cropRect.centerX()
        sourcePos[1] = cropRect.centerY()
        destinationPos[0] = stageRect.centerX().toFloat()
        destinationPos[1] = stageRect.centerY().toFloat()

        if (animated) {
            // Waits 200 ms, then animates for 500 ms.
            animateTransformation(200, 500, scale, sourcePos, destinationPos)
        } else {
            applyTransformation(scale, sourcePos, destinationPos)
        }
    }

    /**
     * Returns the shared scratchRect, which the next call overwrites, so callers must not keep it.
     */
    private fun getClippedStageRect(): Rect = scratchRect.also { clipRectToStage(it) }

    /**
     * Returns true if the source is a PNG image or has an alpha component.
     */
    fun isTransparentSource() = usesPngSource || hasAlphaSource

    fun fitCropRect(cropRect: PooledRect, animated: Boolean) {
        fitCropRectScaled(cropRect, layerScale, animated)
    }

    fun setCanvasMode(canvasMode: Int) {
        this.canvasMode = canvasMode
        markChanged("EditorShowState.CANVAS_MODE")
    }

    fun resetCropRect(animated: Boolean) {
        val cropRect = transformSettings.getCropRect(PooledRect.obtain())
        fitCropRectScaled(cropRect, layerScale, animated)
        cropRect.recycle()
    }

    /**
     * Held weakly, so this state does not keep the GlGround alive; the getter returns null once it
     * has been collected.
     */
    private var glGroundRef = WeakReference<GlGround?>(null)
    var glGround
        get() = glGroundRef.get()
        set(value) {
            glGroundRef = WeakReference(value)
        }


    val isRenderable
        get() = renderable

    private var renderable = false

    fun getImageRect(): Rect {
        // The placeholder is replaced from LoadState's source size only off the main thread; on
        // the main thread the current value is returned unchanged.
        if (imageRect.width() <= 1 && !ThreadUtils.isMainThread()) {
            imageRect = Rect(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)
        }
        return imageRect
    }

    val layerScale: Float
        get() = getStateObservable(LayerListSettings::class.java).getSelected()?.aspectRatio ?: 1f

    /**
     * Takes a width and a height, not a right and bottom edge: left 10 with width 100 gives right
     * 110. Returns this so calls can be chained.
     */
    fun setStageBounds(left: Int, top: Int, width: Int, height: Int) = this.also {
        stageRect.set(left, top, width + left, height + top)
        markChanged("EditorShowState.CHANGE_SIZE")
    }

    fun setStageBottomCut(stageBottomCut: Int) {
        this.stageBottomCut = stageBottomCut
        markChanged("EditorShowState.STAGE_OVERLAP")
    }

    /**
     * Cancels any running animation so that its frames cannot overwrite this transform. If the
     * matrix does not exist yet, only currentScale changes and the event still fires.
     */
    fun applyTransformation(scale: Float, sourcePoint: FloatArray?, destinationPoint: FloatArray?) {
        transformAnimator?.cancel()
        currentScale = scale
        canvasTransformation?.setTransform(scale, 0f, false, sourcePoint, destinationPoint)
        markChanged("EditorShowState.TRANSFORMATION")
    }

    fun getRoxOperationClasses(): Array<Class<out RoxOperation>> =
            ClassLoaderUtils.recursiveClassArrayLoad(ClassRegistry.roxOperations, RoxOperation::class.java)

    fun invalidateUiOverlay() {
        markChanged("EditorShowState.UI_OVERLAY_INVALID")
    }

    /**
     * Both arguments are non-null asserted.
     */
    fun applyTransformToRect(transformation: PooledMatrix?, dest: PooledRect?): PooledRect {
        return getStateObservable(TransformSettings::class.java)
                .getMappedCropRect(dest!!, transformation!!)
    }

    /**
     * Produces a stage-local rect. Example: stage (0,100,1080,1900) with cut 1500 gets bottom 1500
     * and then shifts to (0,0,1080,1400). The cut is compared against the stage's absolute bottom.
     */
    fun clipRectToStage(rect: Rect): Rect {
        rect.set(stageRect)
        if (stageBottomCut > 0) {
            rect.bottom = min(stageRect.bottom, stageBottomCut)
        }
        rect.offsetTo(0, 0)
        return rect
    }

    /**
     * Same clipping as clipRectToStage, applied to a PooledRect.
     */
    fun clipCropRectToStage(rect: PooledRect): PooledRect {
        rect.set(stageRect)
        if (stageBottomCut > 0) {
            rect.setBottom(min(stageRect.bottom, stageBottomCut))
        }
        rect.offsetTo(0f, 0f)
        return rect
    }

    /**
     * PREVIEW_IS_READY fires only on the first render; PREVIEW_RENDERED fires on every call.
     */
    fun onPreviewRendered() {
        if (!previewReady) {
            previewReady = true
            markChanged("EditorShowState.PREVIEW_IS_READY")
        }
        markChanged("EditorShowState.PREVIEW_RENDERED")
    }

    /**
     * A bitmask test that is true only when every bit of the argument is set. With mode 15,
     * hasCanvasMode(4) gives 15 and 4 = 4, so it returns true; with mode 1, the result is 0, so it
     * returns false.
     */
    fun hasCanvasMode(canvasMode: Int): Boolean {
        return this.canvasMode and canvasMode == canvasMode
    }

    /**
     * Returns without any change while the source size is empty or the stage has no size, so it
     * must be called again once both are known.
     */
    fun onImageLoaded(loadState: LoadState) {
        if (loadState.sourceSize.isEmpty) {
            return
        }

        if (stageRect.width() <= 0 || stageRect.height() <= 0) {
            return
        }

        usesPngSource = loadState.imageSourceForDecoder?.imageFormat == ImageFileFormat.PNG
        imageRect = Rect(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)
        canvasRect.set(getImageRect())
        markChanged("EditorShowState.IMAGE_RECT")

        // The crop fit is posted to the main thread and uses no animation.
        ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadTask() {
            override fun run() {
                val cropRect = obtainCropRect()
                fitCropRect(cropRect, false)
                cropRect.recycle()
            }
        })
    }

    /**
     * Posts the same unanimated crop fit as onImageLoaded to the main thread.
     */
    fun fitCropRectInBackground() {
        ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadTask() {
            override fun run() {
                val cropRect = obtainCropRect()
                fitCropRect(cropRect, false)
                cropRect.recycle()
            }
        })
    }

    fun notifyLayerCanceled() {
        markChanged("EditorShowState.CANCELED_LAYER_EVENT")
    }

    fun notifyLayerDoubleTapped() {
        markChanged("EditorShowState.LAYER_DOUBLE_TAPPED")
    }

    fun notifyLayerTouchEnd() {
        markChanged("EditorShowState.LAYER_TOUCH_END")
    }

    fun notifyLayerTouchStart() {
        markChanged("EditorShowState.LAYER_TOUCH_START")
    }

    fun pause() {
        markChanged("EditorShowState.PAUSE")
        resumed = false
    }

    fun resume() {
        markChanged("EditorShowState.RESUME")
        resumed = true
        pendingResume = false
    }

    fun shutdown() {
        markChanged("EditorShowState.SHUTDOWN")
    }

    companion object {
        @JvmField
        var DEFAULT_CANVAS_MODE = 15

        /**
         * Casts the evaluator's output to PooledMatrix and installs it as the canvas transform.
         */
        private fun applyAnimatedTransformation(editorShowState: EditorShowState, animation: ValueAnimator) {
            editorShowState.updateCanvasTransformation(animation.animatedValue as PooledMatrix)
        }
    }
}
