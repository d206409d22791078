/*
 * Draws one image sticker as a textured quad in the GL render pipeline and lets the user move,
 * rotate, scale and tap it on screen. LoadPictureCacheTask rasterizes the sticker into a
 * GlCanvasTexture whose pixel area follows the area the sprite covers on stage. In preview this
 * load is started through loadTask.start(); for headless use and export it runs on the calling
 * thread. The flags cacheReady, loading, lastRequestedPixelSize and pendingRefresh are shared by
 * the main thread, the loader and the render path. A reload asked for while a load runs is
 * deferred through pendingRefresh and replayed by updateRunnable after finishLoading. Touch
 * gestures work on eventVector and transformVector in stage coordinates, apply snapping and
 * clamping, and write the result back through settings.placeAt.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_LINEAR
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.math.sqrt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlCanvasTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.bgremoval.StickerBackgroundRemovalSupport
import ly.img.android.pesdk.backend.bgremoval.StickerSegmentationHelper
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SnapGuides
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.backend.opengl.programs.ColorMatrixCurveProgram
import ly.img.android.pesdk.kotlin_extension.ceilDivide
import ly.img.android.pesdk.kotlin_extension.minFloat
import ly.img.android.pesdk.kotlin_extension.minInt
import ly.img.android.pesdk.kotlin_extension.scaleBy
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.ui.layer.FrameUIElement
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchPointer
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Displays the stickers that were added to the picture.
 */
@SuppressLint("ViewConstructor")
open class StickerGlLayer(stateHandler: StateHandler, protected val settings: ImageStickerLayerSettings)
  : AbstractSpriteLayer(stateHandler, settings), ChangeCallback {


  /**
   * Set to true by loadBitmapCache just before the loader runs and cleared by finishLoading. While
   * it is true, async loads are refused and requestBitmapReload only sets pendingRefresh.
   */
  protected var loading: Boolean = false
  /**
   * True when the current gesture began on an EdgeUIElement of the overlay. The parent pointer is
   * then pinned to touchOffsetX/Y for the rest of the gesture.
   */
  protected var edgeTouched = false
  /**
   * Holds the result of the last generateTexture call. onRenderRequested draws only while this is
   * true.
   */
  protected var cacheReady = false

  /**
   * Created in initialize as a 1×1 GlCanvasTexture. generateTexture does nothing when this is not
   * a GlCanvasTexture.
   */
  protected open lateinit var glTexture: GlTexture2
  /**
   * Starts as ResourceUtils.NOTHING_BITMAP. It is replaced only when segmentation reports a
   * foreground.
   */
  private lateinit var maskTexture: GlTexture
  protected lateinit var glLayerRect: GlRect
  protected lateinit var glProgramSticker: ColorMatrixCurveProgram

  /**
   * Copied from the asset's isTemporary flag. generateTexture clears it once a sample bitmap is
   * obtained, so segmentation runs once per configured asset.
   */
  private var temporary = false
  /**
   * Written on the main thread and by reload requests, and read by updateRunnable. Volatile makes
   * each write visible across threads.
   */
  @Volatile
  protected var pendingRefresh: Boolean = false
  protected var touchOffsetX: Float = 0F
  protected var touchOffsetY: Float = 0F
  protected open var imageWidth = 0
  protected open var imageHeight = 0
  private var paint: Paint? = null
  /**
   * The identity hash gives each layer instance its own loader thread name.
   */
  protected open val rendererName: String = "StickerRenderer${System.identityHashCode(this)}"
  protected var eventVector: TransformedVector = TransformedVector()
  protected var transformVector: TransformedVector = TransformedVector()
  /**
   * -1 means no size has been requested since the last reset or reload request. This disables the
   * small-change skip in loadBitmapCache.
   */
  private var lastRequestedPixelSize = -1L
  /**
   * The target pixel area that generateTexture reads when sizing the texture.
   */
  protected var requiredPixelSize = -1L
  /**
   * The upper clamp for requested sizes. It is the source's own pixel count for raster images and
   * unbounded for vector sources.
   */
  protected var maxPixelCount = Long.MAX_VALUE
  /**
   * Filled by setBounds. A zero width or height makes calculatePixelSize return 0, which
   * loadBitmapCache treats as "no load".
   */
  protected val spriteBounds = Rect()

  protected open val loadTask: ThreadUtils.NamedThread = LoadPictureCacheTask()

  /**
   * Snap margins of 5% on each side and 45° rotation steps drive both the gesture snapping and the
   * guides drawn in onDraw.
   */
  protected open val layerSettings: SnapGuides = SnapGuides(
    DEFAULT_SCALE, SNAP_TOP, SNAP_LEFT, SNAP_RIGHT, SNAP_BOTTOM, SCALE_ENABLED, ROTATE_ENABLED,
    ANGLE_STEPS_45_ALT,
    stateHandler
  )

  /**
   * On each result, the mask is uploaded only if a foreground was found and the support flag is
   * recorded. The helper is then released.
   */
  private val segmentationHelper: StickerSegmentationHelper = StickerSegmentationHelper().also { helper ->
    helper.setOnResult { mask: Bitmap, isForegroundDetected: Boolean ->
      if (isForegroundDetected) {
        maskTexture.setBitmap(mask)
      }
      settings.backgroundRemovalSupport = if (isForegroundDetected) StickerBackgroundRemovalSupport.YES else StickerBackgroundRemovalSupport.NO
      helper.release()
    }
  }

  /**
   * Posted by finishLoading. It places a new sticker now that its size is known, then replays a
   * reload that was deferred during the load.
   */
  protected val updateRunnable: ThreadUtils.MainThreadTask = object : ThreadUtils.MainThreadTask() {
    override fun run() {
      applyTransformToSettings()

      if (pendingRefresh) {
        pendingRefresh = false
        requestBitmapReload()
      }
    }
  }

  /**
   * Triggered from onRenderRequested in preview mode. While the cache is not ready, it reposts
   * itself and redraws, so loading is retried until a texture exists.
   */
  private val reloadRunnable = object : ThreadUtils.MainThreadTask() {
    override fun run() {
      loadBitmapCacheAsync()
      if (!cacheReady) {
        ThreadUtils.postToMainThread(this)
        redraw()
      }
    }
  }

  protected val overlay = FrameUIElement()

  init {
    @Suppress("LeakingThis")
    setEnabled(true)
    paint = Paint().apply {
      alpha = 255
      isFilterBitmap = true
      isAntiAlias = true
    }

    ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadTask() {
      override fun run() {
        applyTransformToSettings()
      }
    })

    // Invalidating the source makes the next load read size and pixels again.
    settings.selectedAsset.source.invalidate()
    @Suppress("LeakingThis")
    redraw()
  }

  /**
   * spriteBounds only gates whether layout exists. The area itself is the on-stage sprite box from
   * obtainSpriteBounds(stateChunk); for example, 300×200 gives 60000.
   */
  private fun calculatePixelSize(): Long {
    return if (spriteBounds.width() > 0 && spriteBounds.height() > 0) {
      val bounds = obtainSpriteBounds(stateChunk)
      val pixelSize = (bounds.width() * bounds.height()).roundToLong()
      bounds.recycle()
      pixelSize
    } else {
      0
    }
  }

  /**
   * Resets all load state and creates the GL objects. Headless mode loads synchronously and
   * returns that result; otherwise it starts an async load and reports success at once.
   */
  override fun initialize(): Boolean {
    cacheReady = false
    loading = false
    lastRequestedPixelSize = -1L
    glLayerRect = GlRect()

    glTexture = GlCanvasTexture(1, 1)
    // Linear filtering smooths the scaled sticker, and clamp-to-edge keeps border pixels from
    // wrapping around.
    glTexture.setMinMagFilterAndWrap(GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE)

    glProgramSticker = ColorMatrixCurveProgram()
    // Tells the program that the texture colors are premultiplied by alpha.
    glProgramSticker.setPremultiplied(true)

    maskTexture = GlTexture()
    maskTexture.setBitmap(ResourceUtils.NOTHING_BITMAP)

    temporary = settings.selectedAsset.isTemporary

    return if (isHeadless) reloadBitmapCacheSync() else {
      requestBitmapReload()
      true
    }
  }

  protected inner class LoadPictureCacheTask : ThreadUtils.NamedThread(rendererName) {

    private var imageAsset: ImageStickerAsset? = null

    private val paint: Paint = Paint().apply {
      isAntiAlias = false
      isFilterBitmap = true
    }
    private val lock: ReentrantLock = ReentrantLock()

    /**
     * Called with (width, height), so it divides the smaller side by PREVIEW_SIZE and caps the
     * result at 1. For 100×200 it returns 100/256≈0.39, and the caller asks for 256×512. For
     * 1000×800 it returns 1, so the full size is used.
     */
    private fun calculateSampleScale(size: Float, maxImageSize: Float): Float {
      val sampleScale = when {
        size / maxImageSize < 1 -> (size / PREVIEW_SIZE)
        else -> (maxImageSize / PREVIEW_SIZE)
      }

      return minFloat(sampleScale, 1f)
    }

    @Synchronized
    fun generateTexture() {
      val glCanvasTexture = glTexture as? GlCanvasTexture ?: return

      val pixelSize = requiredPixelSize
      // Rounds the requested area up to whole MAX_PIXEL_SIZE blocks. For example, 60000 becomes 4
      // × 16384 = 65536.
      val textureCount = ceilDivide(pixelSize, MAX_PIXEL_SIZE) * MAX_PIXEL_SIZE

      val imageStickerAsset = imageAsset
      if (imageStickerAsset == null) {
        markFailed()
        return
      }

      val imageSource: ImageSource = imageStickerAsset.source
      imageSource.context = stateHandler.context

      val size = imageSource.size
      val imageWidth = size.width
      val imageHeight = size.height
      setImageSize(imageWidth, imageHeight)
      // Raster sources cannot usefully exceed their own pixel count, so later requests are clamped
      // to it.
      maxPixelCount = if (imageSource.isVector) Long.MAX_VALUE else ceil((imageWidth * imageHeight).toDouble()).toLong()

      /*
       * We are changing texture size depend on amount of given pixels
       */
      val aspectRatio = imageWidth / imageHeight.toDouble()

      // Width √(area·aspect) and height √(area/aspect) keep both the area and the image's aspect,
      // with each side capped at 2048. For 65536 and aspect 2 this gives 362×181.
      val textureWidth =
        minInt(sqrt(textureCount * aspectRatio).toInt(), 2048)
      val textureHeight =
        minInt(sqrt(textureCount / aspectRatio).toInt(), 2048)

      // Loaded at the texture size, so the canvas draw below only stretches it slightly.
      val alphaBitmap = imageSource.getBitmap(textureWidth, textureHeight, true, null)
      if (alphaBitmap == null) {
        markFailed()
        return
      }

      // For an asset not yet segmented, a separate sample sized by calculateSampleScale feeds the
      // background-removal helper. !isHeadless is passed to process as its first argument.
      if (temporary) {
        val scale = calculateSampleScale(
          imageWidth.toFloat(),
          imageHeight.toFloat()
        )
        val bitmap1 = imageSource.getBitmap(
          (imageWidth / scale).toInt(),
          (imageHeight / scale).toInt(),
          true,
          null
        )
        if (bitmap1 != null) {
          temporary = false
          segmentationHelper.process(!isHeadless) { bitmap1 }
        }
      }

      // The texture must be resized before lockCanvas so that the canvas matches the new
      // dimensions.
      glCanvasTexture.setSize(textureWidth, textureHeight)
      val canvas = glCanvasTexture.lockCanvas()
      var imageGenerated = false
      if (canvas != null) {
        try {
          // Clearing first stops pixels from an earlier load from showing through transparent
          // parts of the sticker.
          canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

          val src = PooledRect.obtain(0, 0, textureWidth, textureHeight)
          // A null source rect means the whole bitmap is stretched over the full texture.
          canvas.drawBitmap(alphaBitmap, null, src, paint)
          src.recycle()
          alphaBitmap.recycle()
        } finally {
          // Unlocking in finally releases the canvas even if drawing throws.
          glCanvasTexture.unlockCanvasAndPost()
        }
        imageGenerated = true
      }

      if (!imageGenerated) {
        markFailed()
      }
      cacheReady = imageGenerated
    }

    /**
     * Clears loading before posting updateRunnable, so a reload replayed from pendingRefresh is
     * not deferred again.
     */
    fun finishLoading() {
      loading = false
      ThreadUtils.postToMainThread(updateRunnable)
      redraw()
    }

    @Synchronized
    override fun run() {
      lock.withLock {
        // Reading the asset once keeps it fixed for the whole load, even if the settings change
        // meanwhile.
        imageAsset = settings.selectedAsset

        generateTexture()
        finishLoading()
      }
    }
  }

  protected open fun requestBitmapReload() {
    if (loading) {
      // There have been a reload before the current/blocking load was done.
      pendingRefresh = true
      return
    }

    // Forgetting the last size forces loadBitmapCache past its small-change check.
    lastRequestedPixelSize = -1L
    loading = false
    loadBitmapCacheAsync()
  }

  protected open fun reloadBitmapCacheSync(): Boolean {
    lastRequestedPixelSize = -1L
    loading = false
    return loadBitmapCacheSync()
  }

  /**
   * Without a texture, a preview schedules the retry loop in reloadRunnable, and every request
   * marks the frame failed.
   */
  override fun onRenderRequested(requestView: RequestView) {
    if (!cacheReady) {
      if (requestView.isPreviewMode) {
        ThreadUtils.runOnMainThread(reloadRunnable)
      }
      markFailed()
      return
    }

    val gpuTransformation = requestView.transformation
    val renderSize = requestView.region
    val lTransformation = obtainSpriteMatrix()
    // The sprite's local transform is applied first and then the GPU transform, so sprite-local
    // coordinates land in the render region.
    lTransformation.postConcat(gpuTransformation)

    val glRectF = obtainSpriteBounds(gpuTransformation)
    glLayerRect.setShape(glRectF, lTransformation, renderSize)

    // The visible image area in render coordinates. It becomes the texture shape and, after
    // normalization, the crop rect.
    val normalizedRect = showState.applyTransformToRect(requestView.transformation, PooledRect.obtain())
    glLayerRect.setTextureShape(glRectF, lTransformation, normalizedRect)
    lTransformation.recycle()

    // The crop is expressed as the center and size of the visible area as fractions of the render
    // region.
    val centerXNorm = normalizedRect.centerX() / renderSize.width()
    val centerYNorm = normalizedRect.centerY() / renderSize.height()
    val widthNorm = normalizedRect.width() / renderSize.width()
    val heightNorm = normalizedRect.height() / renderSize.height()
    val sampling = requestView.preStepSample

    glRectF.recycle()
    normalizedRect.recycle()

    // Export reloads synchronously at the exact output area, so the sticker's resolution matches
    // the output size instead of the preview size.
    if (!requestView.isPreviewMode) {
      val bounds = obtainSpriteBounds(gpuTransformation)
      loadBitmapCacheSync((bounds.width() * bounds.height()).roundToLong())
      bounds.recycle()
    }

    val textureBase: GlTexture2? = glTexture
    // On a texture that is not ready, clearing cacheReady sends the next preview request back into
    // the reload loop.
    if (textureBase != null && !textureBase.isReady()) {
      markFailed()
      cacheReady = false
    } else {
      glProgramSticker.useProgram(glTexture.textureType)

      glLayerRect.enable(glProgramSticker)

      glProgramSticker.setUniformMask(maskTexture)
      // The mask is used only when the mask texture is wider than one pixel, background removal is
      // switched on and segmentation reported a foreground.
      glProgramSticker.setUniformUseMask(if (maskTexture.width > 1 && settings.removeBackground && settings.backgroundRemovalSupport == StickerBackgroundRemovalSupport.YES) 1 else 0)
      glProgramSticker.setUniformImage(glTexture)
      glProgramSticker.applyColorMatrix(settings.getColorMatrix())
      glProgramSticker.setUniformClearColor(CLEAR_COLOR)
      glProgramSticker.setUniformSampling(sampling)
      glProgramSticker.setUniformCropRect(centerXNorm, centerYNorm, widthNorm, heightNorm)

      glLayerRect.draw()
      glLayerRect.disable()
    }
    // Rerunning the reload after each preview frame lets the texture resolution follow zoom.
    // loadBitmapCache drops requests that barely change the size.
    if (requestView.isPreviewMode) {
      ThreadUtils.runOnMainThread(reloadRunnable)
    }
  }

  override fun onReset() {
    super.onReset()
    // A reset drops the cache and the size history, so the next render reloads from scratch.
    cacheReady = false
    loading = false
    lastRequestedPixelSize = -1L
    redraw()
  }

  override fun usesDirectRender(): Boolean {
    return false
  }

  override fun onShowStateChanged(showState: EditorShowState) {
    super.onShowStateChanged(showState)
  }

  /**
   * Places the sticker in the center of the visible stage if it has no position yet.
   */
  protected fun applyTransformToSettings() {
    // Placement needs layout and a loaded image, because the sticker's aspect and size come from
    // imageWidth and imageHeight.
    if (spriteBounds.width() != 0 && cacheReady) {
      if (!settings.hasInitialPositionValue) {
        val touchOffsetVector = obtainSpriteVector(stateChunk)

        val normalizedRect = showState.applyTransformToRect(stateChunk, PooledRect.obtain())
        // The initial radius is 75% of the visible area's smaller side. For example, a 1000×600
        // stage gives 450, centered on the stage.
        touchOffsetVector.setDestination(
          normalizedRect.centerX(), normalizedRect.centerY(),
          min(normalizedRect.width(), normalizedRect.height()) * 0.75f, 0f
        )
        normalizedRect.recycle()

        settings.placeAt(
          touchOffsetVector.getNormalizedSourceX(), touchOffsetVector.getNormalizedSourceY(),
          touchOffsetVector.getSourceRotation(), touchOffsetVector.getNormalizedSourceRadius()
        )
        touchOffsetVector.recycle()

        // A newly placed sticker is mirrored when the image is horizontally flipped.
        val transformSettings = stateHandler.getStateModel(TransformSettings::class.java)
        if (transformSettings.isHorizontalFlipped()) {
          settings.flipHorizontal()
        }
      }
      redraw()
    }
  }

  /**
   * Maps the touch point through the inverse of the sprite and stage matrices into sprite-local
   * coordinates, where the sprite box is centered at the origin. It then tests the point against
   * that box grown by 10 density units on every side.
   */
  protected fun hitTestSprite(event: TouchPointer): Boolean {
    val lTransformation = obtainSpriteMatrix()
    lTransformation.postConcat(stateChunk)
    val inverted = lTransformation.obtainInverted()
    val point = event.getPointerPoint(0)
    inverted.mapPoints(point)
    inverted.recycle()
    lTransformation.recycle()

    val bounds = obtainSpriteBounds(stateChunk)
    bounds.inset(-density * 10, -density * 10)
    val returnValue = bounds.contains(point[0], point[1])
    bounds.recycle()
    return returnValue
  }

  protected open fun loadBitmapCacheAsync(pixelSize: Long = calculatePixelSize()): Boolean {
    return loadBitmapCache(pixelSize, false)
  }

  protected open fun loadBitmapCacheSync(pixelSize: Long = calculatePixelSize()): Boolean {
    return loadBitmapCache(pixelSize, true)
  }

  /**
   * Fits the image aspect into a square with side equal to the source radius, then centers it on
   * the origin. The caller must recycle the returned rect.
   */
  protected fun obtainSpriteBounds(transformation: PooledMatrix): PooledRect {
    val spriteVector = obtainSpriteVector(transformation)
    val result = PooledRect.obtainFitRect(
        imageWidth.scaleBy(1.0),
        imageHeight.scaleBy(1.0),
        spriteVector.getSourceRadius(),
        spriteVector.getSourceRadius()
    )
    result.offset(-result.centerX(), -result.centerY())
    spriteVector.recycle()
    return result
  }

  /**
   * Works in source coordinates (null transformation): translate to the sprite center, optionally
   * mirror, then rotate about that center. The caller must recycle the result.
   */
  protected fun obtainSpriteMatrix(): PooledMatrix {
    val spriteVector = obtainSpriteVector(null)
    val result = PooledMatrix.obtain()
    result.postTranslate(
        spriteVector.getSourceX(),
        spriteVector.getSourceY()
    )

    if (settings.isHorizontalMirrored) {
      result.postScale(
        -1f, 1f,
        spriteVector.getSourceX(),
        spriteVector.getSourceY()
      )
    }
    result.postRotate(
        spriteVector.getSourceRotation(),
        spriteVector.getSourceX(),
        spriteVector.getSourceY()
    )
    spriteVector.recycle()
    return result
  }

  /**
   * Same box as obtainSpriteBounds but in stage destination coordinates. With withRotation false
   * it stays axis-aligned. When rotated, mapRect yields the enclosing box.
   */
  protected fun obtainSpriteScreenBounds(withRotation: Boolean = true): PooledRect {
    val touchOffsetVector = obtainSpriteVector(stateChunk)

    val result = PooledRect.obtainFitRect(
        imageWidth.toFloat(),
        imageHeight.toFloat(),
        touchOffsetVector.getDestinationRadius(),
        touchOffsetVector.getDestinationRadius()
    )
    result.offset(-result.centerX(), -result.centerY())
    val renderTransformation = PooledMatrix.obtain()
    renderTransformation.postTranslate(
        touchOffsetVector.getDestinationX(),
        touchOffsetVector.getDestinationY()
    )

    if (settings.isHorizontalMirrored) {
      renderTransformation.postScale(
        -1f, 1f,
        touchOffsetVector.getDestinationX(),
        touchOffsetVector.getDestinationY()
      )
    }

    if (withRotation) {
      renderTransformation.postRotate(
          touchOffsetVector.getDestinationRotation(),
          touchOffsetVector.getDestinationX(),
          touchOffsetVector.getDestinationY()
      )
    }
    renderTransformation.mapRect(result)
    renderTransformation.recycle()
    touchOffsetVector.recycle()
    return result
  }

  /**
   * Returns a pooled vector built from spriteBounds and the sticker's normalized position, scale
   * and rotation. The caller must recycle it.
   */
  protected fun obtainSpriteVector(transformation: PooledMatrix?): TransformedVector {
    val result = TransformedVector.obtain()
    result.updateTransformation(
        transformation,
        spriteBounds.width(),
        spriteBounds.height()
    )

    result.setNormalizedSourceRadius(
        settings.normalizedX,
        settings.normalizedY,
        settings.stickerScale,
        settings.rotation
    )

    return result
  }

  /**
   * Called from generateTexture on the loader's thread. It also stores the width/height aspect in
   * settings.
   */
  protected fun setImageSize(width: Int, height: Int) {
    imageWidth = width
    imageHeight = height

    settings.serializeAspect = width / height.toDouble()

    redraw()
  }

  /**
   * A hit on an active sticker that has variants switches to the next variant and reloads its
   * bitmap.
   */
  override fun onTouch(event: TouchPointer): Boolean {
    return hitTestSprite(event).also {
      if (it) {
        if (settings.active && settings.hasVariants()) {
          settings.nextVariant()
          requestBitmapReload()
        }
      }
    }
  }

  /**
   * Keeps the frame overlay aligned with the sticker's current center, rotation and box size on
   * stage.
   */
  protected fun updateOverlay() {
    val vector = TransformedVector.obtain()
    vector.updateTransformation(
        stateChunk,
        spriteBounds.width(),
        spriteBounds.height()
    )

    vector.setNormalizedSourceRadius(
        settings.normalizedX,
        settings.normalizedY,
        settings.stickerScale,
        settings.rotation
    )

    overlay.matrix = stateChunk
    overlay.setPosition(
        vector.getSourceX(),
        vector.getSourceY()
    )
    overlay.rotation = vector.getSourceRotation()
    val bounds = obtainSpriteBounds(stateChunk)
    overlay.setSize(bounds.width(), bounds.height())
    bounds.recycle()
    vector.recycle()
  }

  @SuppressLint("WrongThread")
  protected open fun loadBitmapCache(pixelSize: Long, sync: Boolean): Boolean {
    if (pixelSize == 0L) {
      return false
    }
    if (!this::glTexture.isInitialized) {
      return false
    }

    if (loading && !sync) {
      return false
    }

    // Clamps the request between MAX_PIXEL_SIZE and maxPixelCount. For example, 5000 becomes
    // 16384.
    val newSize = MathUtils.clampLong(
        pixelSize,
        MAX_PIXEL_SIZE,
        maxPixelCount
    )
    val texture = glTexture
    // (w+2)(h+2)−w·h is the one-pixel ring around the texture. For 362×181 that is 1090, and
    // ceilDivide by 16384 gives 1, so only a request equal to the last one is skipped.
    val ceilPixelSize = ceilDivide(
        (texture.width + 2L) * (texture.height + 2L) - texture.width * texture.height,
        MAX_PIXEL_SIZE
    )

    if (cacheReady) {
      val lastRequestedPixelSize = lastRequestedPixelSize
      if (lastRequestedPixelSize >= 0 && abs(newSize - lastRequestedPixelSize) < ceilPixelSize) {
        return false
      }
    }

    // Set before the task runs, so overlapping async calls return early.
    loading = true

    requiredPixelSize = newSize
    this.lastRequestedPixelSize = newSize

    if (sync) {
      loadTask.run()
    } else {
      loadTask.start()
    }

    return true
  }

  /**
   * Reacts to settings events: a revert reloads, a new asset resets segmentation and reloads, and
   * transform or appearance changes only redraw.
   */
  override fun onChanged(event: String) {
    when (event) {
      "ImageStickerLayerSettings.STATE_REVERTED" -> {
        requestBitmapReload()
        redraw()
      }
      "ImageStickerLayerSettings.CONFIG" -> {
        // A new asset invalidates the cached source and restarts background-removal detection with
        // removal switched off.
        settings.selectedAsset.source.invalidate()
        temporary = settings.selectedAsset.isTemporary
        settings.backgroundRemovalSupport = StickerBackgroundRemovalSupport.UNKNOWN
        settings.removeBackground = false

        requestBitmapReload()
      }

      "ImageStickerLayerSettings.SpriteLayer.POSITION",
      "ImageStickerLayerSettings.SpriteLayer.COLOR_FILTER",
      "ImageStickerLayerSettings.SpriteLayer.PLACEMENT_INVALID",
      "ImageStickerLayerSettings.EDIT_MODE",
      "ImageStickerLayerSettings.REMOVE_BACKGROUND" -> {
        redraw()
      }

    }
  }

  /**
   * At gesture start, it captures the sticker state in eventVector and applies preview snapping.
   * During a move, it rebuilds transformVector from eventVector, applies the pointer diff, snaps,
   * clamps and writes the result to settings. Pooled objects are chained onto recyclerPool and
   * freed together at the end.
   */
  override fun onTransformEvent(event: TouchPointer) {
    val recyclerPool = RecyclerMark.obtainOrCreate()

    if (isEditable()) {
      updateOverlay()

      eventVector.updateTransformation(
          stateChunk,
          spriteBounds.width(),
          spriteBounds.height()
      )
      transformVector.updateTransformation(
          stateChunk,
          spriteBounds.width(),
          spriteBounds.height()
      )

      val spriteScreenBounds = obtainSpriteScreenBounds()
      // Linking into the mark chain lets recyclerPool.recycle() release this rect with the rest.
      recyclerPool.next.parent = spriteScreenBounds
      recyclerPool.next = spriteScreenBounds

      val normalizedRect = showState.applyTransformToRect(stateChunk, PooledRect.obtainIn(recyclerPool))

      if (event.isHistoryRestarted) {
        eventVector.setNormalizedSourceRadius(
            settings.normalizedX,
            settings.normalizedY,
            settings.stickerScale,
            settings.rotation
        )

        // On an edge handle, the pointer is pinned to the sticker center, so the drag acts around
        // that center.
        if (overlay.findAtPosition(event.parentPointer.getPointerPoint(0)) is EdgeUIElement) {
          touchOffsetX = eventVector.getDestinationX()
          touchOffsetY = eventVector.getDestinationY()
          edgeTouched = true
        } else {
          edgeTouched = false
        }

        if (edgeTouched) {
          event.parentPointer.setPoint(touchOffsetX, touchOffsetY)
        }

        val pivot = event.parentPointer.computeDiff()
        recyclerPool.next.parent = pivot
        recyclerPool.next = pivot

        eventVector.setDestination(
            x = layerSettings.previewSnapX(eventVector.getDestinationX(), normalizedRect, spriteScreenBounds),
            y = layerSettings.previewSnapY(eventVector.getDestinationY(), normalizedRect, spriteScreenBounds),
            rotation = layerSettings.previewRotationSnap(eventVector.getDestinationRotation(), pivot.spread)
        )

        // Snap state is cleared at the start and end of each gesture, so offsets never carry
        // between gestures.
        layerSettings.reset()
      } else if (event.isActionUp) {
        layerSettings.reset()
      } else {
        if (edgeTouched) {
          event.parentPointer.setPoint(touchOffsetX, touchOffsetY)
        }

        // limit the transform to our frame bounds

        transformVector.setDestination(
            eventVector.getDestinationX(),
            eventVector.getDestinationY(),
            eventVector.getDestinationRadius(),
            eventVector.getDestinationRotation()
        )

        val pivot = event.parentPointer.computeDiff()
        recyclerPool.next.parent = pivot
        recyclerPool.next = pivot

        transformVector.moveDestination(pivot.xDiff, pivot.yDiff)
        transformVector.setDestinationRotation(transformVector.getDestinationRotation() + pivot.angleDiff)
        transformVector.setDestinationRadius(transformVector.getDestinationRadius() * pivot.scale)
        // The third argument is true for multi-touch or edge drags, the cases where the rotation
        // can change.
        transformVector.setDestinationRotation(
            layerSettings.snapRotation(
                transformVector.getDestinationRotation(),
                pivot.spread,
                event.getPointerCount() > 1 || edgeTouched
            )
        )

        transformVector.setDestinationPosition(
            layerSettings.snapX(
                transformVector.getDestinationX(),
                normalizedRect,
                spriteScreenBounds
            ),
            layerSettings.snapY(
                transformVector.getDestinationY(),
                normalizedRect,
                spriteScreenBounds
            )
        )

        // Keeps the sticker center inside the visible image area.
        transformVector.setDestinationPosition(
            MathUtils.clampFloat(
                transformVector.getDestinationX(),
                normalizedRect.getLeft(),
                normalizedRect.getRight()
            ),
            MathUtils.clampFloat(
                transformVector.getDestinationY(),
                normalizedRect.getTop(),
                normalizedRect.getBottom()
            )
        )

        settings.placeAt(
            transformVector.getNormalizedSourceX(),
            transformVector.getNormalizedSourceY(),
            transformVector.getSourceRotation(),
            transformVector.getNormalizedSourceRadius()
        )

        // Moves eventVector's destination by the snap offsets reported by layerSettings, which
        // shifts the base that later moves are computed from.
        if (layerSettings.hasSnapOffset()) {
          eventVector.moveDestination(
              layerSettings.snapOffsetXPublic,
              layerSettings.snapOffsetYPublic
          )
        }
      }
    }

    recyclerPool.recycle()

    redraw()
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    settings.addCallback(this)
  }

  override fun onDetachedFromUI(stateHandler: StateHandler) {
    super.onDetachedFromUI(stateHandler)
    settings.removeCallback(this)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Only the top layer draws snap guides and the frame overlay.
    if (settings.isTopLayer) {
      val mark = RecyclerMark.obtainOrCreate()
      val snapGuides = layerSettings

      // The guides receive both the unrotated and the rotated screen box. All pooled objects are
      // chained on mark and recycled together.
      val spriteScreenBounds = obtainSpriteScreenBounds(false)
      mark.next.parent = spriteScreenBounds
      mark.next = spriteScreenBounds
      val spriteVector = obtainSpriteVector(stateChunk)
      mark.next.parent = spriteVector
      mark.next = spriteVector
      val transformedSpriteScreenBounds = obtainSpriteScreenBounds(true)
      mark.next.parent = transformedSpriteScreenBounds
      mark.next = transformedSpriteScreenBounds

      val shownRect = showState.applyTransformToRect(stateChunk, PooledRect.obtainIn(mark))
      snapGuides.draw(canvas, spriteVector, spriteScreenBounds, transformedSpriteScreenBounds, shownRect)
      mark.recycle()

      updateOverlay()
      overlay.draw(canvas)
    }
  }

  override fun setBounds(rect: Rect) {
    spriteBounds.set(rect)
  }

  companion object {
    /**
     * The target length of the smaller side of the segmentation sample in calculateSampleScale.
     */
    val PREVIEW_SIZE = 256

    /**
     * An opaque RGB(24,24,24) clear color passed to the sticker shader.
     */
    private val CLEAR_COLOR = floatArrayOf(24f / 255f, 24f / 255f, 24f / 255f, 1f)

    /**
     * Sets the block size that texture areas are rounded to, the minimum requested area and the
     * unit of the reload threshold.
     */
    @JvmField
    var MAX_PIXEL_SIZE = 1024L * 16L

    @JvmField
    var DEFAULT_SCALE = 10f

    /**
     * Snap margins expressed as fractions of the visible area, used when building layerSettings.
     */
    private var SNAP_LEFT = 0.05f
    private var SNAP_TOP = 0.05f
    private var SNAP_RIGHT = 0.05f
    private var SNAP_BOTTOM = 0.05f
    private var ROTATE_ENABLED = true
    private var SCALE_ENABLED = true

    @JvmField
    var ANGLE_STEPS_90 = floatArrayOf(0f, 90f, 180f, 270f, 360f)

    @JvmField
    var ANGLE_STEPS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)

    /**
     * Points to the same array as ANGLE_STEPS_45, so changing one array's elements changes the
     * other.
     */
    @JvmField
    var ANGLE_STEPS_45_ALT = ANGLE_STEPS_45
  }

}
