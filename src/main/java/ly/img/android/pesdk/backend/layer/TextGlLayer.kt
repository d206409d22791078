/*
 * Renders one editable text item as a sprite layer on the image and lets the user move, scale,
 * rotate and resize it by touch. At construction a FontLoaderThread reads the typeface off the
 * main thread and then runs applyTextSettings on the main thread; until that sets isLoaded,
 * initialize() refuses and refreshTexture does nothing. The text is laid out by a
 * TextInBoundsDrawer and drawn into a GlCanvasTexture, either by RenderThread in the background
 * for the preview or directly inside onRenderRequested for a non-preview render. The texture is
 * then drawn through a ColorMatrixCurveProgram on a GlRect. The volatile flags isBitmapLoading and
 * pendingRefresh, together with targetSize and cachedSize, coordinate texture requests between the
 * main thread and the render thread. Touch gestures update TransformedVectors, snap them through
 * SnapGuides, and write the result back into TextLayerSettings.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.text.TextPaint
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlCanvasTexture
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.SnapGuides
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.ColorMatrixCurveProgram
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.kotlin_extension.limitRadius
import ly.img.android.pesdk.ui.layer.DividerLayer
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchPointer
import ly.img.android.pesdk.utils.TransformDiffUtils
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Sprite layer for a single text item; it receives TextLayerSettings events through ChangeCallback
 * only while attached to the UI, between onAttachedToUI and onDetachedFromUI.
 */
@SuppressLint("ViewConstructor")
open class TextGlLayer(stateHandler: StateHandler, settings: TextLayerSettings) : AbstractSpriteLayer(stateHandler, settings), ChangeCallback {

    /**
     * The same object as the constructor's settings, kept under its TextLayerSettings type so
     * text-specific members can be read.
     */
    private val textSettings: TextLayerSettings = settings

    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }

    /**
     * Derived from this instance's identity hash, so each layer's render thread gets a distinct
     * name.
     */
    private val rendererName = "TextRenderer" + System.identityHashCode(this)
    /**
     * textTransform holds the transform committed to the settings during a gesture;
     * previewTransform holds the snapped destination shown while dragging; rotationVector holds
     * the anchor of the resize handle.
     */
    private var textTransform = TransformedVector()
    private var previewTransform = TransformedVector()
    private var rotationVector = TransformedVector()

    /**
     * Set by setBounds to force imageSizeReference to read the source size again on its next
     * access.
     */
    private var needsRefresh = true
    /**
     * The cached size is regenerated when the flag is set or the stored size is empty; generating
     * it clears the flag.
     */
    private val imageSizeReference = SingletonReference<ImageSize>(
            isInvalid = { needsRefresh || it.isEmpty },
            generate = { needsRefresh = false; loadState.sourceSize }
    )

    /**
     * targetSize is the last texture size requested, where 0 means no texture has been requested
     * yet. cachedSize is the size RenderThread actually renders at.
     */
    private var cachedSize = intArrayOf(0, 0)
    private var targetSize = intArrayOf(0, 0)

    private val textRenderer = TextInBoundsDrawer()
    private val textPaint = Paint()

    /**
     * Holds the on-screen handles; updateTransformVectors positions it, and onTransformEvent
     * hit-tests it at the start of a gesture.
     */
    private val overlayLayer = DividerLayer()

    /**
     * Built once from the companion values at construction time, so later changes to those Float
     * values do not reach this instance.
     */
    private val layerState = SnapGuides(
            minSize, paddingTop, paddingLeft, paddingRight, paddingBottom, editable, autofit, rotationSnapAngles, stateHandler)

    /**
     * The texture, quad and shader program used by onRenderRequested and RenderThread.
     */
    private val glTexture by SetupInit { GlCanvasTexture() }
    private val glLayerRect by SetupInit { GlRect() }
    private val glProgramSticker by SetupInit { ColorMatrixCurveProgram() }

    /**
     * Held by RenderThread for the whole size-lock-draw-post sequence, so two renders never
     * interleave on the texture.
     */
    private val renderLock: ReentrantLock = ReentrantLock()
    private val renderTask = RenderThread(rendererName + System.identityHashCode(null), this)

    // Redraws and runs a refresh that was requested while the texture was loading
    private val redrawTask = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            redraw()
            // RenderThread clears isBitmapLoading before posting this task, so the deferred
            // refreshTexture call here starts a new load instead of being deferred again.
            if (pendingRefresh) {
                pendingRefresh = false
                refreshTexture()
            }
        }
    }

    /**
     * Posted from the GL render path so that loadBitmapCache, which reads the main-thread layout,
     * runs on the main thread.
     */
    private val loadBitmapTask = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            loadBitmapCache()
        }
    }

    /**
     * lastX and lastY hold the text's screen center while rotating; the parent pointer is pinned
     * there on every event.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Chosen at the start of each gesture from the handle under the first finger.
     */
    private var isResizing = false
    private var isRotating = false
    private var isLoaded = false
    /**
     * Only read in onRenderRequested and cleared there when the texture is invalid.
     */
    private var isRotationLocked = false
    /**
     * These two flags are volatile because the render thread and the main thread both read and
     * write them.
     */
    @Volatile private var pendingRefresh = false
    @Volatile private var isBitmapLoading = false
    private var hasOutline = false
    private val fontLoaderTask = FontLoaderThread("FontLoader_" + System.identityHashCode(this) + System.identityHashCode(null), this)

    private val imageSize: ImageSize
        get() = imageSizeReference.value

    private val fontConfig: TextConfig
        get() = textSettings.stickerConfig

    /**
     * One fifth of the font height, used as padding on every side of the text bounds; a font
     * height of 100 pads each side by 20 layout units.
     */
    private val lineHeight: Float
        get() = this.textRenderer.fontHeight / 5f

    /**
     * Starts loading the font right away; the rest of the setup waits for applyTextSettings, which
     * the loader posts to the main thread.
     */
    init {
        setEnabled(true)
        fontLoaderTask.start()
    }

    /**
     * Filtering smooths the quarter-resolution outline bitmap when drawTextWithOutline stretches
     * it back to full size.
     */
    private val bitmapPaint = Paint().apply {
        isFilterBitmap = true
    }

    /**
     * First full setup of the text: it copies the typeface and alignment into the drawer's paint,
     * lays the text out, and sizes it. If the settings already hold a position, only the text
     * scale is derived from that position; otherwise the text is placed in the middle of the crop
     * area. It then refreshes the layout, sets isLoaded and redraws.
     */
    private fun applyTextSettings() {
        val config = fontConfig

        val displayText: String = config.text
        val textPaint: TextPaint = textRenderer.paint
        textPaint.typeface = config.typeface
        textPaint.textAlign = config.align
        textRenderer.setTextWithPaint(displayText, false, textPaint)

        // An outline is drawn only when the companion switch is on and the drawer classifies the
        // text as an outline font.
        hasOutline = useOutlineFont && TextInBoundsDrawer.isOutlineFont(displayText)

        if (textSettings.hasInitialPositionValue){
            updateTextScale()
        }else{
            fitTextToBounds()
        }
        textRenderer.refreshLayout()
        refreshTexture()
        isLoaded = true
        redraw()
    }

    /**
     * On background threads the worker's own copy of the layout is measured, so the render thread
     * never reads the main-thread drawer.
     */
    private fun obtainTextBounds(): PooledRect = (if (ThreadUtils.isMainThread()) textRenderer.obtainRect(PooledRect.obtain()) else textRenderer.workerRenderer.obtainRect(PooledRect.obtain()))
    private fun updateTransformVectors() {
        // get transform vector
        obtainTransformedBounds(stateChunk)
        val transformVector = TransformedVector.obtain()
        transformVector.updateTransformation(stateChunk, imageSize.width, imageSize.height)
        transformVector.setNormalizedSourceSize(textSettings.normalizedX, textSettings.normalizedY, textSettings.stickerWidth, textSettings.stickerTextSize, textSettings.getRotationLegacy())
        val b = PooledRect.obtain()
        // Places the handles at the text's source position and rotation in the current canvas
        // transformation, then sizes them to the transformed text bounds.
        overlayLayer.matrix = this.stateChunk
        overlayLayer.setPosition(transformVector.getSourceX(), transformVector.getSourceY())
        overlayLayer.rotation = transformVector.getSourceRotation()
        b.recycle()

        val rotationRect = obtainTransformedBounds(stateChunk)
        overlayLayer.setSize(rotationRect.width(), rotationRect.height())
        rotationRect.recycle()
        transformVector.recycle()
    }

    /**
     * Synchronized because the main-thread render path and RenderThread both call this method, and
     * it changes the style, color and xfermode of the shared paint. Inside apply, the bare color,
     * xfermode, style and strokeWidth refer to the worker paint, while textPaint is the layer's
     * own Paint, used only for the background rectangle.
     */
    @Synchronized
    open fun drawTextWithOutline(canvas: Canvas, config: TextConfig, workerSafe: TextInBoundsDrawer.WorkerSafe) {
        workerSafe.paint.apply {
            textPaint.color = config.backgroundColor
            val boundsForTexture = workerSafe.obtainRealRectWithBounds()
            canvas.save()
            try {
                // Moves the text bounds' top-left corner to the canvas origin, so the texture
                // starts exactly at the padded text box.
                canvas.translate(-boundsForTexture.left, -boundsForTexture.top)
                canvas.drawRect(boundsForTexture, textPaint)
                if (hasOutline) {
                    val scaleFactor = 4f
                    // The outline is built at a quarter of the size; for example, bounds of 400 by
                    // 100 give a 100 by 25 bitmap, and the nested canvas is scaled by 1/4 so the
                    // layout coordinates still fit.
                    val bitmap = Bitmap.createBitmap((boundsForTexture.width() / scaleFactor).roundToInt(), (boundsForTexture.height() / scaleFactor).roundToInt(), Bitmap.Config.ARGB_8888)
                    val nestedCanvas = Canvas(bitmap)
                    nestedCanvas.save()
                    nestedCanvas.scale(1f / scaleFactor, 1f / scaleFactor)
                    nestedCanvas.translate(-boundsForTexture.left, -boundsForTexture.top)
                    color = Color.WHITE
                    workerSafe.drawText(nestedCanvas, true)
                    // With DST_OUT, the second pass erases the bitmap wherever the glyphs, stroked
                    // 8 pixels wide, cover it. Only the pixels from the first pass that lie
                    // outside that area remain.
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    style = Paint.Style.FILL_AND_STROKE
                    strokeWidth = 8f
                    workerSafe.drawText(nestedCanvas, false)

                    // The fill style and the missing xfermode are restored before the final text
                    // pass, which draws on the same paint.
                    style = Paint.Style.FILL
                    xfermode = null
                    nestedCanvas.restore()

                    canvas.drawBitmap(bitmap, null, boundsForTexture, bitmapPaint)
                }
                boundsForTexture.recycle()
                // The visible text is drawn last, in the text color, on top of the background and
                // the outline.
                color = config.textColor
                workerSafe.drawText(canvas, false)
            } finally {
                // Restoring in finally keeps the translate from leaking to the caller's canvas
                // even if drawing throws.
                canvas.restore()
            }
        }
    }

    /**
     * Returns false until applyTextSettings has run. On success it clears the loading flag and the
     * target size, so the next loadBitmapCache always renders a new texture.
     */
    override fun initialize(): Boolean {
        if (!isLoaded) {
            return false
        }
        isBitmapLoading = false
        targetSize[0] = 0
        targetSize[1] = 0
        return true
    }

    override fun onShowStateChanged(showState: EditorShowState) {
        super.onShowStateChanged(showState)
    }

    /**
     * A synchronous refresh skips the pending-refresh deferral in refreshTexture.
     */
    override fun onStateChanged(){
        refreshTexture(true)
    }

    /**
     * Every pooled rect and matrix obtained here is chained onto recyclerMark, so the single
     * recycle call at the end, or the one before the early return, releases them all. Drawing
     * happens for non-preview renders, or in preview only while isRotationLocked is set.
     */
    override fun onRenderRequested(requested: RequestView) {
        val recyclerMark = RecyclerMark.obtainOrCreate()
        val isPreview = requested.isPreviewMode && !this.isHeadless

        val viewRect = requested.region
        // Draw the view and the frame into a texture transformed to screen coordinates
        val transformedViewRect = obtainTransformedBounds(requested.transformation)
        recyclerMark.next.parent = transformedViewRect
        recyclerMark.next = transformedViewRect
        if (isRotationLocked
            || !isPreview /* Should only be drawn on screen*/) {
            val transformedTextureRect = transformSettings.getMappedCropRect(PooledRect.obtain(), requested.transformation)
            recyclerMark.next.parent = transformedTextureRect
            recyclerMark.next = transformedTextureRect
            val spriteMatrix = obtainSpriteMatrix()
            recyclerMark.next.parent = spriteMatrix
            recyclerMark.next = spriteMatrix
            spriteMatrix.postConcat(requested.transformation)

            // The preview draws the texture made by RenderThread through the sprite matrix, and it
            // queues loadBitmapCache in case the on-screen size has changed.
            if (isPreview){
                // Draw the selection rectangle
                glLayerRect.setShape(transformedViewRect, spriteMatrix, viewRect)

                // Draw the transformed crop rectangle
                glLayerRect.setTextureShape(transformedViewRect, spriteMatrix, transformedTextureRect)

                ThreadUtils.postToMainThread(loadBitmapTask)
            }else {
                // A non-preview render draws the text straight into the texture at the requested
                // region's size, using the worker layout.
                val bigRenderer = textRenderer.workerRenderer.obtainWorkerSafe()

                // Normalize the selection rectangle. This rectangle is from corner position to corner position
                glLayerRect.setShape(viewRect, null, viewRect)
                // Normalize the transformed texture rectangle. This rectangle is from corner position to corner position
                glLayerRect.setTextureShape(viewRect, null, transformedTextureRect)

                // Both arrays start as the same four corner points; each rect then maps them into
                // its own space, so setPolyToPoly builds a matrix that takes the layout corners
                // onto the transformed view corners.
                val moveToNormalizedBuffer = floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f)
                val moveToNormalizedFontBuffer = floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f)

                val correctFlip = PooledMatrix.obtain().also { recyclerMark.next.parent = it; recyclerMark.next = it }

                val textRect: PooledRect = bigRenderer.obtainRealRectWithBounds()
                recyclerMark.next.parent = textRect
                recyclerMark.next = textRect

                // Moves the layout rect to the origin, matching the translate that
                // drawTextWithOutline applies.
                textRect.offset(-textRect.left, -textRect.top)
                textRect.mapPoints(moveToNormalizedBuffer)

                transformedViewRect.mapPoints(moveToNormalizedFontBuffer)

                correctFlip.setPolyToPoly(moveToNormalizedBuffer, 0, moveToNormalizedFontBuffer, 0, 4)
                correctFlip.postConcat(spriteMatrix)
                // After the sprite placement, the region's top-left corner is shifted to the
                // texture origin, because the texture covers only the region.
                correctFlip.postTranslate(-viewRect.left, -viewRect.top)

                // The texture is redrawn only when the region is larger than 1 in at least one
                // dimension; otherwise it keeps its previous content.
                if (viewRect.width() > 1f || viewRect.height() > 1f) {
                    with(glTexture) {
                        setSize(viewRect.width().roundToInt(), viewRect.height().roundToInt())

                        // Create measureTextCanvas to draw into texture buffer
                        val fontCanvas = lockCanvas()/* Lock texture buffer */
                        if (fontCanvas == null) {
                            // There is no buffer
                            this@TextGlLayer.markFailed()
                            recyclerMark.recycle()
                            return
                        }
                        try {
                            // Clears whatever an earlier frame left in the texture buffer before
                            // the matrix is set.
                            fontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            fontCanvas.setMatrix(correctFlip)

                            val fontConfig = textSettings.stickerConfig
                            drawTextWithOutline(fontCanvas, fontConfig, bigRenderer)
                        } finally {
                            // release the measureTextCanvas to write it into the texture
                            unlockCanvasAndPost()
                        }
                    }
                }
            }

            // Normalize the crop rectangle
            val cropLeft = transformedTextureRect.centerX() / viewRect.width()
            // cropLeft and cropTop hold the crop rectangle's center, not its corner, as fractions
            // of the region. For a 1000 by 500 region and a 200 by 100 crop centered at (500,
            // 250), this gives center 0.5, 0.5, size 0.2, 0.2 and aspect 2.
            val cropTop = transformedTextureRect.centerY() / viewRect.height()
            val aspect = viewRect.width() / viewRect.height()
            val cropWidth = transformedTextureRect.width() / viewRect.width()
            val cropHeight = transformedTextureRect.height() / viewRect.height()

            // Apply text Texture
            if (!glTexture.isValid) {
                // A render with an invalid texture is marked failed, and the lock flag is cleared
                // so later preview frames skip this path.
                markFailed()
                isRotationLocked = false
            } else {

                // The program is chosen for the texture's type and bound to the quad before its
                // uniforms are set; the quad is disabled again after drawing.
                glProgramSticker.useProgram(glTexture.textureType)
                glLayerRect.enable(glProgramSticker)
                glProgramSticker.apply {
                    setUniformImage(glTexture)
                    applyColorMatrix(textSettings.getColorMatrix())
                    setUniformClearColor(defaultTextColor)
                    setUniformSampling(aspect)
                    setUniformCropRect(cropLeft, cropTop, cropWidth, cropHeight)
                }
                glLayerRect.draw()
                glLayerRect.disable()
            }
        }
        recyclerMark.recycle()
    }

    /**
     * Zeroing the target size makes the next texture request render regardless of its size.
     */
    override fun onReset() {
        super.onReset()
        isBitmapLoading = false
        targetSize[0] = 0
        targetSize[1] = 0
        redraw()
    }

    /**
     * Asynchronous requests are skipped until GL set-up, and all requests are skipped for headless
     * layers. Each side is clamped to 128..2048 and only re-rendered when there is no texture yet
     * or a side moves by more than 128. For example, with a target of 512 by 256, a request for
     * 600 by 300 is skipped (differences 88 and 44), while 700 by 300 renders.
     */
    @SuppressLint("WrongThread")
    open fun requestTextureSize(width: Int, height: Int, sync: Boolean) {
        if (!sync && !isSetUp() || this.isHeadless) {
            return
        }
        val finalW = MathUtils.clampInt(width, 128, 2048)
        val finalH = MathUtils.clampInt(height, 128, 2048)

        // should update texture size
        val resizeInitial = targetSize[0] == 0 || targetSize[1] == 0

        val resizeW = 128 < abs(finalW - targetSize[0])
        val resizeH = 128 < abs(finalH - targetSize[1])
        if (!(resizeInitial || resizeW || resizeH)) {
            // A skipped request still ends the loading state, so a later refreshTexture is not
            // deferred forever.
            isBitmapLoading = false
            return
        }

        targetSize[0] = finalW
        targetSize[1] = finalH

        cachedSize[0] = finalW
        cachedSize[1] = finalH

        // A synchronous request renders on the caller's thread; otherwise the render thread is
        // started.
        if (sync) {
            renderTask.run()
        } else {
            renderTask.start()
        }
    }

    /**
     * Requests a texture that fits the current on-screen size of the text.
     */
    open fun loadBitmapCache(sync: Boolean = false) {
        if (!sync && !isSetUp() || this.isHeadless) {
            isBitmapLoading = false
            return
        }
        // The texture is sized to the text's bounds in screen space under the current canvas
        // transformation.
        val cropRect = obtainTransformedBounds(stateChunk)
        requestTextureSize(cropRect.width().roundToInt(), cropRect.height().roundToInt(), sync)
        cropRect.recycle()
    }

    /**
     * Returns the padded text box in the given transformation, roughly centered on the origin; the
     * caller must recycle it. The layout rect is shifted by half its right and bottom edges, which
     * centers it when the layout starts at 0,0. It is then padded by lineHeight and scaled by
     * source height / 1000, because layout pixels are 1000 per unit of text size. Example: bounds
     * 800 by 200 with lineHeight 20 become 840 by 240, and a source height of 500 scales that to
     * 420 by 120.
     */
    open fun obtainTransformedBounds(transformation: PooledMatrix): PooledRect {
        val previewScaleVector = obtainTransformVector(transformation)
        val previewScale = previewScaleVector.getSourceHeight() / 1000f

        val rotationRect = obtainTextBounds()
        rotationRect.offset(-rotationRect.right / 2, -rotationRect.bottom / 2)
        rotationRect.inset(-lineHeight, -lineHeight)
        rotationRect.scaleSize(previewScale)

        previewScaleVector.recycle()
        return rotationRect
    }

    /**
     * Places the sprite in source coordinates: translate to the text position, mirror about it
     * when mirrored, then rotate about it. The caller owns the returned matrix and must recycle
     * it.
     */
    open fun obtainSpriteMatrix(): PooledMatrix {
        val transformVectorSource = obtainTransformVector(null)
        val postTextRotation = PooledMatrix.obtain()
        // Set position
        postTextRotation.postTranslate(transformVectorSource.getSourceX(), transformVectorSource.getSourceY())
        if (textSettings.isHorizontalMirrored){
            postTextRotation.postScale(-1f, 1f, transformVectorSource.getSourceX(), transformVectorSource.getSourceY())
        }
        // Set rotation
        postTextRotation.postRotate(transformVectorSource.getSourceRotation(), transformVectorSource.getSourceX(), transformVectorSource.getSourceY())
        transformVectorSource.recycle()
        return postTextRotation
    }

    /**
     * Builds the same padded box as obtainTransformedBounds, but from the destination (screen)
     * values. The box is recentered on the origin and mapped through translate, mirror and
     * optional rotation. Mapping a rotated rect yields its axis-aligned bounding box, so
     * withRotation = false gives the unrotated box that onDraw also needs.
     */
    open fun obtainSpriteScreenBounds(withRotation: Boolean = true): PooledRect {
        val transformVector = obtainTransformVector(stateChunk)
        val rotationRect = obtainTextBounds()
        val previewScale = transformVector.getDestinationHeight() / 1000f
        rotationRect.offset(-rotationRect.right / 2,
            -rotationRect.bottom / 2)
        rotationRect.inset(-lineHeight, -lineHeight)
        rotationRect.scaleSize(previewScale)
        rotationRect.offset(-rotationRect.centerX(), -rotationRect.centerY())

        val spriteRenderMatrix = PooledMatrix.obtain()
        spriteRenderMatrix.postTranslate(transformVector.getDestinationX(), transformVector.getDestinationY())
        if (textSettings.isHorizontalMirrored){
            spriteRenderMatrix.postScale(-1f, 1f, transformVector.getDestinationX(), transformVector.getDestinationY())
        }
        if(withRotation){
            spriteRenderMatrix.postRotate(transformVector.getDestinationRotation(), transformVector.getDestinationX(), transformVector.getDestinationY())
        }
        spriteRenderMatrix.mapRect(rotationRect)
        spriteRenderMatrix.recycle()

        transformVector.recycle()
        return rotationRect
    }

    /**
     * Returns a pooled vector holding the text's stored normalized position, width, text size and
     * rotation, projected through the given transformation; the caller must recycle it.
     */
    open fun obtainTransformVector(transformation: PooledMatrix?): TransformedVector {
        val transformVector = TransformedVector.obtain()
        transformVector.updateTransformation(transformation, imageSize.width, imageSize.height)
        transformVector.setNormalizedSourceSize(textSettings.normalizedX, textSettings.normalizedY, textSettings.stickerWidth, textSettings.stickerTextSize, textSettings.getRotationLegacy())
        return transformVector
    }

    /**
     * Toggles the mirror only when it differs from the image flip, so repeated calls leave a
     * matching state unchanged.
     */
    fun syncFlipWithSettings(transformSettings : TransformSettings){
        if (transformSettings.isHorizontalFlipped() != textSettings.isHorizontalMirrored){
            textSettings.flipHorizontal()
        }
    }

    /**
     * A refresh that arrives while a texture is still loading only sets pendingRefresh, and
     * redrawTask runs it once the render finishes; sync calls always proceed. The text and
     * typeface are reapplied only when they changed. A negative sticker width means auto-fit,
     * which recomputes the width instead of the scale.
     */
    open fun refreshTexture(sync: Boolean = false) {
        if (!isLoaded) {
            return
        }
        if (isBitmapLoading && !sync) {
            pendingRefresh = true
            return
        }
        // Setting the loading flag before requesting the texture keeps overlapping refreshes from
        // starting a second render. Zeroing the target size forces that request to render.
        isBitmapLoading = true
        targetSize[0] = 0
        targetSize[1] = 0

        val textPaint = textRenderer.paint
        val typefaceChanged = textPaint.typeface != fontConfig.typeface
        val textChanged = textRenderer.text != fontConfig.text
        if (textChanged) {
            hasOutline = useOutlineFont && TextInBoundsDrawer.isOutlineFont(fontConfig.text)
        }

        textPaint.textAlign = fontConfig.align

        if (typefaceChanged || textChanged) {
            textPaint.typeface = fontConfig.typeface
            textRenderer.setAutoSize( autoSizeText )
            textRenderer.setText( fontConfig.text, autoSizeText )
            if( autoSizeText ) {
                updateTextWidth()
            } else {
                updateTextScale()
            }
        } else {
            if (textSettings.stickerWidth < 0) { // Auto fit
                updateTextWidth()
            } else {
                updateTextScale()
            }
        }
        textRenderer.refreshLayout()
        loadBitmapCache(sync)
        redraw()
    }

    /**
     * Fits the text to the crop width. The crop width is converted into layout pixels by dividing
     * by the current scale, and the size returned by fitTextSize is multiplied back by that scale
     * and stored as the normalized sticker width. For example, a crop 900 wide at source height
     * 1500 (scale 1.5) is fitted at 600 layout pixels.
     */
    protected fun updateTextWidth() {
        val transformVector = obtainTransformVector(stateChunk)
        textTransform.updateTransformation(stateChunk, imageSize.width, imageSize.height)

        val maxTextRect = showState.obtainCropRectWithTransform()
        val currentScale = transformVector.getSourceHeight() / 1000f
        val newScale = textRenderer.fitTextSize((maxTextRect.width() / currentScale).roundToInt()) * currentScale
        textTransform.setSourceRadius(newScale)
        maxTextRect.recycle()

        textSettings.setStickerWidth(textTransform.getNormalizedSourceRadius())
        transformVector.recycle()
    }

    /**
     * Places new text in the middle of the crop area with rotation 0. Its width is 75% and its
     * height 5% of the crop's shorter side; a 1200 by 800 crop gives 600 by 40. The mirror is then
     * matched to the image flip, and updateTextWidth refines the width.
     */
    protected open fun fitTextToBounds() {
        val recycleMark = RecyclerMark.obtainOrCreate()
        val vector = obtainTransformVector(stateChunk)
        recycleMark.next.parent = vector
        recycleMark.next = vector

        val maxRect = showState.obtainCropRectWithTransform()
        recycleMark.next.parent = maxRect
        recycleMark.next = maxRect

        // set new size
        vector.setDestinationSize(
            maxRect.centerX(),
            maxRect.centerY(),
            min(maxRect.width(), maxRect.height()) * 0.75f,
            min(maxRect.width(), maxRect.height()) * 0.05f,
            0f)

        textSettings.updateTextLayout(
            vector.getNormalizedSourceX(),
            vector.getNormalizedSourceY(),
            vector.getSourceRotation(),
            vector.getNormalizedSourceHeight(),
            vector.getNormalizedSourceWidth(),
        )

        if (transformSettings.isHorizontalFlipped() != textSettings.isHorizontalMirrored){
            textSettings.flipHorizontal()
        }

        updateTextWidth()
        recycleMark.recycle()
    }

    /**
     * Stores the width-to-height ratio of the text in thousandths; a source width of 800 and
     * height of 200 give a text scale of 4000.
     */
    fun updateTextScale() {
        val transformVector = obtainTransformVector(stateChunk)
        textRenderer.setTextScale((transformVector.getSourceWidth() * 1000f / transformVector.getSourceHeight()).roundToInt())
        transformVector.recycle()
    }

    /**
     * Events are ignored until GL set-up. Config, bounding box and revert events rebuild the
     * texture, while position, color, placement and edit-mode changes only redraw, because the
     * texture content is unchanged.
     */
    override fun onChanged(event: String) {
        if (!isSetUp()) {
            return
        }

        when(event) {
            "TextLayerSettings.CONFIG" -> refreshTexture()
            "TextLayerSettings.BOUNDING_BOX" -> refreshTexture()
            "TextLayerSettings.STATE_REVERTED" -> refreshTexture()
            "TextLayerSettings.SpriteLayer.POSITION",
            "TextLayerSettings.SpriteLayer.COLOR_FILTER",
            "TextLayerSettings.SpriteLayer.PLACEMENT_INVALID" -> redraw()
            "TextLayerSettings.EDIT_MODE" -> redraw()
        }
    }

    /**
     * Hit-tests the first pointer against the padded text box, grown by a further 10
     * density-scaled units per side, in the sprite's rotated space, so touches on rotated text are
     * accepted.
     */
    override fun onTouch(event: TouchPointer): Boolean {
        val recyclerMark = RecyclerMark.obtainOrCreate()
        val vectorScreenBounds = obtainTransformedBounds(stateChunk)
        vectorScreenBounds.inset(-10 * density, -10 * density)
        recyclerMark.next.parent = vectorScreenBounds
        recyclerMark.next = vectorScreenBounds
        val spriteTransform = obtainSpriteMatrix()
        spriteTransform.postConcat(stateChunk)
        recyclerMark.next.parent = spriteTransform
        recyclerMark.next = spriteTransform
        val hitInside = event.isPointerInside(0, vectorScreenBounds, spriteTransform)
        recyclerMark.recycle()
        return hitInside
    }

    /**
     * Handles three phases: the start of a gesture (isHistoryRestarted), action up, and movement.
     * The start chooses the mode and snaps the preview, action up clears snapping, and movement
     * either resizes or moves, scales and rotates the text. Every event ends in a redraw.
     */
    override fun onTransformEvent(event: TouchPointer) {
        val recyclerMark = RecyclerMark.obtainOrCreate()
        if (!isEnabled()) {
            recyclerMark.recycle()
            return
        }

        updateTransformVectors()
        previewTransform.updateTransformation(stateChunk, imageSize.width, imageSize.height)
        textTransform.updateTransformation(stateChunk, imageSize.width, imageSize.height)
        rotationVector.updateTransformation(stateChunk, imageSize.width, imageSize.height)
        // Zoomed and rotated Sprite rect
        val touchRect = obtainSpriteScreenBounds()
        recyclerMark.next.parent = touchRect
        recyclerMark.next = touchRect

        // Zoomed and rotated previewCanvas rect
        val canvasRect = showState.applyTransformToRect(stateChunk, PooledRect.obtainIn(recyclerMark))


        if (event.isHistoryRestarted) {
            previewTransform.setNormalizedSourceSize(textSettings.normalizedX, textSettings.normalizedY, textSettings.stickerWidth, textSettings.stickerTextSize, textSettings.getRotationLegacy())
            val currentDivider = overlayLayer.findAtPosition(event.parentPointer.getPointerPoint(0))
            // A handle with the divider z-index starts a combined resize and rotate, anchored at
            // that handle; an edge element starts rotation only.
            if (currentDivider != null && currentDivider.index == DividerLayer.DIVIDER_Z_INDEX) {
                isResizing = true
                isRotating = true
                val touchVector = overlayLayer.createTouchVector()
                touchVector.setDestinationPosition(currentDivider.screenX, currentDivider.screenY)
                rotationVector.setDestination(touchVector.getDestinationX(), touchVector.getDestinationY())
                touchVector.recycle()
                rotationVector.setNormalizedSourceRadius(textSettings.stickerWidth)
            } else {
                isResizing = false
                isRotating = currentDivider is EdgeUIElement
            }
            // Pinning the parent pointer to the text center makes the finger differences measure
            // rotation around that center.
            if (this.isRotating) {
                lastX = previewTransform.getDestinationX()
                lastY = previewTransform.getDestinationY()
                event.parentPointer.setPoint(lastX, lastY)
            }

            val fingerMovement = event.parentPointer.computeDiff()
            recyclerMark.next.parent = fingerMovement
            recyclerMark.next = fingerMovement

            val movementScale = fingerMovement.spread
            val newX = layerState.previewSnapX(previewTransform.getDestinationX(), canvasRect, touchRect)
            val newY = layerState.previewSnapY(previewTransform.getDestinationY(), canvasRect, touchRect)
            val newRotation = layerState.previewRotationSnap(previewTransform.getDestinationRotation(), movementScale)
            previewTransform.setDestination(
                newX,
                newY,
                rotation = newRotation
            )

            layerState.reset()
        } else if (event.isActionUp) {
            layerState.reset()
        } else {
            if (this.isRotating) {
                event.parentPointer.setPoint(lastX, lastY)
            }

            if (isResizing) {
                val diff = event.parentPointer.computeDiff()

                // The rotation around the anchor, doubled, is added to the anchor's radius;
                // limitRadius then bounds the target against w, which is the font height in
                // destination units.
                var diffRot = TransformDiffUtils.computeRotation(diff, rotationVector.getDestinationX(), rotationVector.getDestinationY())
                diffRot *= 2f
                // stickerTextSize is used here as if in virtual pixels based on text layout pixels,
                // currently 1000 is used for text layout pixels
                val target = diffRot + rotationVector.getDestinationRadius()

                val w = textRenderer.fontHeight * previewTransform.getSourceHeight() / 1000f
                val newStickerWidth = limitRadius(target, w)

                textTransform.setDestinationRadius(newStickerWidth)
                // The resize changes only the stored width; updateTextScale then recomputes the
                // width-to-height ratio from it.
                textSettings.setStickerWidth(textTransform.getNormalizedSourceRadius())
                diff.recycle()
                updateTextScale()
            } else {
                // Starts from the snapped preview transform, then applies the finger translation,
                // the pinch scale on both sides, and the angle change.
                textTransform.setDestinationSize(
                    previewTransform.getDestinationX(),
                    previewTransform.getDestinationY(),
                    previewTransform.getDestinationWidth(),
                    previewTransform.getDestinationHeight(),
                    previewTransform.getDestinationRotation())

                // Movement angle relative to the moved position.
                val fingerMovement = event.parentPointer.computeDiff()
                recyclerMark.next.parent = fingerMovement
                recyclerMark.next = fingerMovement

                textTransform.moveDestination(fingerMovement.xDiff, fingerMovement.yDiff)
                textTransform.setDestinationWidth(textTransform.getDestinationWidth() * fingerMovement.scale)
                textTransform.setDestinationHeight(textTransform.getDestinationHeight() * fingerMovement.scale)

                val maxAngle = fingerMovement.spread
                val newRotation = textTransform.getDestinationRotation() + fingerMovement.angleDiff
                // Rotation snapping is strict with two or more fingers or while rotating, and
                // otherwise is limited by the finger spread.
                textTransform.setDestinationRotation(layerState.snapRotation(newRotation, maxAngle, event.pointerCount > 1 || isRotating))

                // 1. pre snapping the rotation
                // 2. check the one of sticker edges is outside before rotation
                val newX = layerState.snapX(textTransform.getDestinationX(), canvasRect, touchRect)
                val newY = layerState.snapY(textTransform.getDestinationY(), canvasRect, touchRect)
                textTransform.setDestinationPosition(newX, newY)

                //Update text location

                textTransform.setDestinationPosition(
                    MathUtils.clampFloat(textTransform.getDestinationX(), canvasRect.left, canvasRect.right),
                    MathUtils.clampFloat(textTransform.getDestinationY(), canvasRect.top, canvasRect.bottom),
                )

                // Persists the new position, rotation and size in normalized source units.
                textSettings.updateTextLayout(
                    textTransform.getNormalizedSourceX(),
                    textTransform.getNormalizedSourceY(),
                    textTransform.getSourceRotation(),
                    textTransform.getNormalizedSourceHeight(),
                    textTransform.getNormalizedSourceWidth(),
                )

                // Render snap offset which is not saved.
                if (layerState.hasSnapOffset()) {
                    // The snap offset moves only the preview, so the saved position stays
                    // unsnapped.
                    previewTransform.moveDestination(layerState.snapOffsetXPublic, layerState.snapOffsetYPublic)
                }
            }
        }
        redraw()
        recyclerMark.recycle()
    }

    /**
     * This layer draws through onRenderRequested rather than directly.
     */
    override fun usesDirectRender(): Boolean = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the top layer draws snap guides and handles. updateTransformVectors runs after the
        // guides are drawn, so the handles are placed for the current frame before overlayLayer
        // renders.
        if (textSettings.isTopLayer) {
            val recyclerMark = RecyclerMark.obtainOrCreate()
            val layerState = layerState
            val vectorScreenBounds = obtainSpriteScreenBounds(false)
            recyclerMark.next.parent = vectorScreenBounds
            recyclerMark.next = vectorScreenBounds

            val rotationScreenBounds = obtainSpriteScreenBounds()
            recyclerMark.next.parent = rotationScreenBounds
            recyclerMark.next = rotationScreenBounds

            val transformationVector = obtainTransformVector(stateChunk)
            recyclerMark.next.parent = transformationVector
            recyclerMark.next = transformationVector

            val cropRect = showState.obtainCropRectWithTransform()
            recyclerMark.next.parent = cropRect
            recyclerMark.next = cropRect

            layerState.draw(canvas, transformationVector, vectorScreenBounds, rotationScreenBounds, cropRect)
            recyclerMark.recycle()

            updateTransformVectors()

            overlayLayer.render(canvas)
        }
    }

    override fun setBounds(rect: Rect) {
        // Update drawable bounds
        stateChunk = showState.obtainCanvasMatrix()
        needsRefresh = true
        applyTextSettings()
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        // Paired with removeCallback in onDetachedFromUI, so settings events reach this layer only
        // while it is attached.
        textSettings.addCallback(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        textSettings.removeCallback(this)
    }

    /**
     * Draws the text into the texture at the requested size, with the worker's copy of the layout
     * (on its own thread, or on the caller's for a synchronous render), then asks for a redraw.
     * Before the layer's GL set-up there is no texture yet; the set-up asks for the render again.
     */
    class RenderThread(name: String, private val layer: TextGlLayer) : ThreadUtils.NamedThread(name) {
        override fun run() {
            // Without GL set-up the method returns before taking the lock, leaving the loading
            // flag and the texture unchanged.
            if (!layer.isSetUp()) return
            layer.renderLock.withLock {
                val workerSafe = layer.textRenderer.workerRenderer.obtainWorkerSafe()
                val bounds = workerSafe.obtainRealRectWithBounds()
                val width = layer.cachedSize[0]
                val height = layer.cachedSize[1]
                val texture = layer.glTexture
                texture.setSize(width, height)
                val canvas = texture.lockCanvas()
                if (canvas != null && bounds.width() > 0 && bounds.height() > 0) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    // Stretches the padded layout box onto the texture; bounds of 400 by 100 into
                    // 800 by 256 scale by 2 and 2.56, so the aspect may change.
                    canvas.scale(width / bounds.width(), height / bounds.height())
                    layer.drawTextWithOutline(canvas, layer.fontConfig, workerSafe)
                    texture.unlockCanvasAndPost()
                }
                bounds.recycle()
            }
            // The loading flag is cleared before the redraw is posted, so redrawTask can start any
            // refresh that was deferred during this render.
            layer.isBitmapLoading = false
            ThreadUtils.postToMainThread(layer.redrawTask)
        }
    }

    /**
     * Loads the typeface of the text off the main thread, then applies the text settings on it.
     */
    class FontLoaderThread(name: String, private val layer: TextGlLayer) : ThreadUtils.NamedThread(name) {
        override fun run() {
            // Reading the typeface on this thread lets the getter load whatever it needs before
            // applyTextSettings reads it again on the main thread.
            layer.fontConfig.typeface
            ThreadUtils.postToMainThread(object : ThreadUtils.MainThreadTask() {
                override fun run() {
                    layer.applyTextSettings()
                }
            })
        }
    }

    /**
     * Shared switches for all text layers; SnapGuides copies minSize and the paddings when each
     * layer is constructed.
     */
    companion object {
        @JvmField
        var useOutlineFont : Boolean = false

        @JvmField
        var autoSizeText : Boolean = true

        /**
         * RGBA components of a dark grey, passed as the program's clear color.
         */
        @JvmField
        var defaultTextColor = floatArrayOf(24 / 255f, 24 / 255f, 24 / 255f, 1f)

        @JvmField
        var minSize = 10f

        @JvmField
        var paddingLeft = 0.05f

        @JvmField
        var paddingTop = 0.05f

        @JvmField
        var paddingRight = 0.05f

        @JvmField
        var paddingBottom = 0.05f

        @JvmField
        var autofit = true

        @JvmField
        var editable = true

        @JvmField
        var rotationSteps = floatArrayOf(0f, 90f, 180f, 270f, 360f)

        @JvmField
        var rotationAngles = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)

        /**
         * Refers to the same array object as rotationAngles, so changing the contents of one also
         * changes the other.
         */
        @JvmField
        var rotationSnapAngles = rotationAngles
    }
}
