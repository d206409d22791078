/*
 * Draws a circular color-pipette loupe over the image and moves it with touch gestures, storing
 * the position in ColorPipetteState. setPosition turns each gesture step into a new position
 * clamped to the image rect mapped through chunk, requests a pick there and commits the state.
 * draw reads the same state: the position for placement, smoothColor for the ring fill, a locked
 * bitmap for the inner disc, and currentColor to choose dark or light outline paints. handleTouch
 * declines events, so movement arrives only through setPosition.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import ly.img.android.pesdk.backend.layer.base.TransformLayerBase
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.DistanceUtils
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.TouchPointer
import kotlin.math.round

/**
 * Layer for handling touch to draw a color pipette
 */
class ColorPipetteLayer(stateHandler: StateHandler) : TransformLayerBase(stateHandler) {
  private val colorPipetteState = stateHandler.getStateModel(ColorPipetteState::class.java)
  /**
   * Single reusable rect returned by getTransformedRect, so each call overwrites the previous
   * result and callers must not recycle or keep it.
   */
  private val permanentRect: PooledRect = PooledRect.permanent()


  // Drawable paints
  private val bitmapPaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap drawn
   * with this paint shows only inside the white circle drawn first into the saved layer.
   */
  private val maskPaint: Paint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    isAntiAlias = true
    isFilterBitmap = false
  }

  private val maskCirclePaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val backgroundPaint: Paint = Paint().apply {
    style = Paint.Style.FILL
    color = 0x66FFFFFF
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val thickStrokePaint: Paint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = density * 2
    isAntiAlias = true
    isFilterBitmap = true
  }
  private val thinStrokePaint: Paint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = density * 1
    isAntiAlias = true
    isFilterBitmap = true
  }

  /*
   * Returns a rect with the size of the inner circle, centered on the pipette position
   */
  private fun createCenteredRect(): PooledRect {
    // The rect is pooled and callers recycle it; with INNER_RADIUS 45 and density 2 it is a 180 by
    // 180 square around the pipette position.
    return PooledRect.obtain(
      -INNER_RADIUS * density,
      -INNER_RADIUS * density,
      INNER_RADIUS * density,
      INNER_RADIUS * density
    ).setCenter(colorPipetteState.positionX, colorPipetteState.positionY)
  }

  private fun getCrosshairPaint(): Paint {
    thickStrokePaint.color = if (isDarkBackground()) 0x66000000 else 0x66FFFFFF
    return thickStrokePaint
  }


  /**
   * Returns the transformed image rect, used to clamp the pipette position.
   */
  private fun getTransformedRect(): PooledRect {
    val rect = permanentRect
    rect.set(showState.getImageRect())
    // Maps the image rect into the space of the pipette position; sort then reorders the edges in
    // case the mapping swapped them.
    chunk.mapRect(rect)
    // We should be able to touch the very edge of the image
    rect.bottom--
    rect.right--
    rect.sort()
    return rect
  }

  private fun getCirclePaint(): Paint {
    thinStrokePaint.color = if (isDarkBackground()) 0x29000000 else 0x29FFFFFF
    return thinStrokePaint
  }


  private var isDark = false
  /**
   * Applies hysteresis to the luminance-weighted brightness (0 to 1): the flag turns on above 0.7
   * and off below 0.3, and keeps its value in between, so mid-tone colors don't make the outlines
   * flicker. Pure white gives 255/255 = 1 and sets it, while a gray of 128 gives about 0.5 and
   * leaves it unchanged.
   */
  private fun isDarkBackground(): Boolean {
    val brightness =
      round(0.2126f * Color.red(colorPipetteState.currentColor) + 0.7152f * Color.green(colorPipetteState.currentColor) + 0.0722f * Color.blue(colorPipetteState.currentColor)) / 255f
    if (!isDark && brightness > 0.7) {
      isDark = true
    } else if (isDark && brightness < 0.3) {
      isDark = false
    }
    return isDark
  }


  override fun handleTouch(event: TouchPointer): Boolean = false

  /**
   * An existing position is pulled back inside the image rect, which may have changed since it was
   * set; with no position, nothing is placed.
   */
  override fun onActivated() {
    super.onActivated()
    val transformedRect = getTransformedRect()
    if (colorPipetteState.hasPosition()) {
      colorPipetteState.setPosition(
        MathUtils.clampFloat(
          colorPipetteState.positionX,
          transformedRect.left,
          transformedRect.right
        ),
        MathUtils.clampFloat(
          colorPipetteState.positionY,
          transformedRect.top,
          transformedRect.bottom
        )
      )
    }
  }


  private var lastTouchTime: Long = 0
  private var startX = 0f
  private var startY = 0f

  override fun setPosition(event: TouchPointer) {
    super.setPosition(event)
    val screenEvent = event.getParentPointer()
    val diff = screenEvent.computeDiff()
    val transformedRect = getTransformedRect()

    // A quick tap within 150 ms of the last gesture start that moved less than 20 density-scaled
    // units jumps the pipette to where the finger went down, which is the current point minus the
    // accumulated diff.
    if (event.isQuickTap()
      && 150L > System.currentTimeMillis() - lastTouchTime
      && 20 * density > DistanceUtils.calculateDistance(0f, 0f, diff.xDiff, diff.yDiff)
    ) {
      val touchPoint = screenEvent.getPointerPoint(0)
      colorPipetteState.setPosition(
        MathUtils.clampFloat(
          touchPoint[0] - diff.xDiff, transformedRect.left, transformedRect.right
        ), MathUtils.clampFloat(touchPoint[1] - diff.yDiff, transformedRect.top, transformedRect.bottom)
      )
    } else if (event.isHistoryRestarted()) {
      // A new gesture records its start time and the pipette's position as the base for relative
      // dragging.
      lastTouchTime = System.currentTimeMillis()
      startX = colorPipetteState.positionX
      startY = colorPipetteState.positionY
    } else {
      var x = startX + diff.xDiff
      var y = startY + diff.yDiff

      // When the target passes an edge, the start shifts by the overshoot, so reversing direction
      // moves the pipette at once. Example: startX 100, xDiff -150 and left 0 give x = -50, so
      // startX becomes 150 and x becomes 0; a following xDiff of -140 then gives x = 10.
      if (transformedRect.left > x) {
        startX += transformedRect.left - x
        x = transformedRect.left
      }

      if (transformedRect.right < x) {
        startX += transformedRect.right - x
        x = transformedRect.right
      }

      if (transformedRect.top > y) {
        startY += transformedRect.top - y
        y = transformedRect.top
      }

      if (transformedRect.bottom < y) {
        startY += transformedRect.bottom - y
        y = transformedRect.bottom
      }
      // Each step moves only halfway from the current position to the target, which smooths the
      // motion; moving from 0 toward 10 lands at 5.
      colorPipetteState.setPosition(
        colorPipetteState.positionX * 0.5f + x * 0.5f,
        colorPipetteState.positionY * 0.5f + y * 0.5f
      )
    }
    // A pick is requested after every step, including taps and gesture starts.
    colorPipetteState.requestPick()
    diff.recycle()
    screenEvent.recycle()

    commitState()
  }

  fun centerOnEditorRect(editorShowState: EditorShowState) {
    // Only a pipette without a position is centered, and the pooled stage rect is recycled once
    // read.
    if (!colorPipetteState.hasPosition()) {
      val editorRect = editorShowState.obtainClippedStageRect()
      colorPipetteState.setPosition(editorRect.centerX(), editorRect.centerY())
      editorRect.recycle()
    }
  }

  override fun hasContent(): Boolean = false

  override fun setBounds(bounds: Rect) {}

  override fun draw(canvas: Canvas) {
    if (!colorPipetteState.isTopLayer) {
      return
    }

    val rect = createCenteredRect()
    val centerX = rect.centerX()
    val centerY = rect.centerY()

    canvas.drawCircle(centerX, centerY, OUTER_RADIUS * density, backgroundPaint.apply {
      color = colorPipetteState.smoothColor
    })

    // The offscreen layer bounded by the inner square lets the white circle mask the SRC_IN bitmap
    // draw, so the bitmap appears as a disc.
    canvas.saveLayer(
      rect,
      bitmapPaint,
      Canvas.ALL_SAVE_FLAG
    )
    canvas.drawCircle(rect.centerX(), rect.centerY(), INNER_RADIUS * density, maskCirclePaint.apply {
      color = Color.WHITE
    })
    colorPipetteState.lockBitmap()?.let {
      canvas.drawBitmap(it, null, rect, maskPaint)
    }
    colorPipetteState.releaseBitmap()
    canvas.restore()
    canvas.drawCircle(rect.centerX(), rect.centerY(), INNER_RADIUS * density, getCirclePaint())
    canvas.drawCircle(rect.centerX(), rect.centerY(), OUTER_RADIUS * density, getCirclePaint())

    // Each crosshair arm runs from 2 to 5 density units from the center, which leaves the pick
    // point itself uncovered.
    val gap = 2 * density
    val length = 3 * density + gap
    canvas.drawLine(
      rect.centerX(),
      rect.centerY() - gap,
      rect.centerX(),
      rect.centerY() - length,
      getCrosshairPaint()
    )
    canvas.drawLine(
      rect.centerX(),
      rect.centerY() + gap,
      rect.centerX(),
      rect.centerY() + length,
      getCrosshairPaint()
    )
    canvas.drawLine(
      rect.centerX() - gap,
      rect.centerY(),
      rect.centerX() - length,
      rect.centerY(),
      getCrosshairPaint()
    )
    canvas.drawLine(
      rect.centerX() + gap,
      rect.centerY(),
      rect.centerX() + length,
      rect.centerY(),
      getCrosshairPaint()
    )
    rect.recycle()
  }

  companion object {
    @JvmField
    val INNER_RADIUS = 45
    @JvmField
    val OUTER_RADIUS = 53
  }
}
