/*
 * Draws a horizontal strip of video thumbnails with a selected time range framed by start and end
 * handles and a playback indicator, and turns drags into changes of start, end, current time or
 * the whole range. All times are nanoseconds; timeToPos and convertPosToTime map between time and
 * x using timeViewZoom, timeViewOffset, minVisibleTimeInNano and maxVisibleDurationInNano. Start,
 * end and current time go through replaceable function properties, which by default act on
 * selectedVideo when one is set and otherwise on TrimSettings and VideoState. During draw,
 * thumbnails are requested from a VideoThumbnailGenerator, cached per VideoSource under a
 * read-write lock, and pending requests for frames no longer on screen are closed afterwards. A
 * touch down picks the dragged part and starts a posted loop that auto-scrolls past the edges and
 * updates the tooltip until touch up, which stops seeking and re-focuses the zoom.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.LayoutDirection
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import java.io.Closeable
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.backend.model.MediaPart
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIView
import ly.img.android.pesdk.kotlin_extension.ThemeReader
import ly.img.android.pesdk.kotlin_extension.atLeastDouble
import ly.img.android.pesdk.kotlin_extension.atLeastFloat
import ly.img.android.pesdk.kotlin_extension.atLeastInt
import ly.img.android.pesdk.kotlin_extension.atLeastLong
import ly.img.android.pesdk.kotlin_extension.atMostFloat
import ly.img.android.pesdk.kotlin_extension.atMostLong
import ly.img.android.pesdk.kotlin_extension.toStepCount
import ly.img.android.pesdk.ui.UiColors
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.utils.ColorResources
import ly.img.android.pesdk.utils.DoubleEvaluator
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.SortedCache
import ly.img.android.pesdk.utils.TimeUnitConverter
import ly.img.android.pesdk.utils.TimeUtils
import ly.img.android.pesdk.utils.TouchPointer
import ly.img.android.pesdk.utils.ValueAnimatorHelper
import ly.img.android.pesdk.utils.clampFloat
import ly.img.android.pesdk.utils.clampInt
import ly.img.android.pesdk.utils.clampLong
import ly.img.android.pesdk.utils.limitLong

/**
 * The JvmOverloads constructor exposes the one, two, three and four argument View constructor
 * forms, so the view can be created from code or inflated from a layout with a style.
 */
open class TrimSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImgLyUIView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The part a drag moves: SCROLL shifts the whole selection and keeps its duration, START and
     * END move one edge, TIME moves the playback position. A null currentDraggingThump means no
     * drag is running.
     */
    enum class DraggedThump {
        SCROLL, START, TIME, END
    }

    /**
     * Every delegated attribute below registers with this reader and gets its themed value when
     * readAttributes runs in the init block that follows them.
     */
    val themeReader = ThemeReader(R.styleable.TrimSlider)

    /**
     * When true and controls are enabled, draw adds a label with the selected duration at the top
     * right of the selection.
     */
    var advancedInformationMode: Boolean by themeReader.booleanAttribute(false, R.styleable.TrimSlider_advancedInformationMode)
    var showTimeInMinLabel: Boolean by themeReader.booleanAttribute(defaultShowTimeInMinLabel, R.styleable.TrimSlider_showTimeInMinLabel)
    var showTimeInMaxLabel: Boolean by themeReader.booleanAttribute(defaultShowTimeInMaxLabel, R.styleable.TrimSlider_showTimeInMaxLabel)
    /**
     * Width to height ratio of one thumbnail cell; draw divides the timeline width by frame height
     * times this ratio to find how many cells fit at zoom 1.
     */
    var targetFrameImageAspect: Float by themeReader.floatAttribute(defaultTargetFrameImageAspect, R.styleable.TrimSlider_targetFrameImageAspect)
    /**
     * Read once when outsidePaint is built, so changing it later does not change the fade of the
     * area outside the selection.
     */
    var timeLineOutsideAlpha: Float by themeReader.floatAttribute(defaultTimeLineOutsideAlpha, R.styleable.TrimSlider_timeLineOutsideAlpha)
    /**
     * Dimension defaults in the companion are in dp and are multiplied by displayDensity here, so
     * a theme value replaces an already scaled pixel size.
     */
    var timeLineThumpPadding: Float by themeReader.dimensionAttribute(defaultTimeLineThumpPadding * displayDensity, R.styleable.TrimSlider_timeLineThumpPadding)
    var timeLineThumbWidth: Float by themeReader.dimensionAttribute(defaultTimeLineThumbWidth * displayDensity, R.styleable.TrimSlider_timeLineThumbWidth)
    var timeLineRangeCornerRadius: Float by themeReader.dimensionAttribute(defaultTimeLineRangeCornerRadius * displayDensity, R.styleable.TrimSlider_timeLineRangeCornerRadius)
    var timeLineRangeThumbWidth: Float by themeReader.dimensionAttribute(defaultTimeLineRangeThumbWidth * displayDensity, R.styleable.TrimSlider_timeLineRangeThumbWidth)
    var timeLineRangeBorderThickness: Float by themeReader.dimensionAttribute(defaultTimeLineRangeBorderThickness * displayDensity, R.styleable.TrimSlider_timeLineRangeBorderThickness)
    var timeLineRangeThumbMarkWidth: Float by themeReader.dimensionAttribute(defaultTimeLineRangeThumbMarkWidth * displayDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkWidth)
    var timeLineRangeThumbMarkHeight: Float by themeReader.dimensionAttribute(defaultTimeLineRangeThumbMarkHeight * displayDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkHeight)
    var timeLineRangeThumbMarkThickness: Float by themeReader.dimensionAttribute(defaultTimeLineRangeThumbMarkThickness * displayDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkThickness)
    /**
     * Margin added around each handle and the time indicator when hit testing on touch down,
     * making them easier to grab than they are drawn.
     */
    var timeLineRangeThumbTouchOffset: Float by themeReader.dimensionAttribute(defaultTimeLineRangeThumbTouchOffset * displayDensity, R.styleable.TrimSlider_timeLineRangeThumbTouchOffset)
    /**
     * Distance past either side of the timeline beyond which a drag produces a nonzero
     * scrollDistanceAtDrag and so starts auto-scrolling.
     */
    var accelerationOffset: Float by themeReader.dimensionAttribute(defaultAccelerationOffset * displayDensity, R.styleable.TrimSlider_accelerationOffset)
    /**
     * Margin kept between the dragged selection edge and the view edge when the update loop clamps
     * timeViewOffset during auto-scroll.
     */
    var rubberBandOffset: Float by themeReader.dimensionAttribute(displayDensity * 10f, R.styleable.TrimSlider_rubberBandOffset)
    var displayFrameInsteadOfFractionOfSecond: Boolean by themeReader.booleanAttribute(defaultDisplayFrameInsteadOfFractionOfSecond, R.styleable.TrimSlider_displayFrameInsteadOfFractionOfSecond)
    /**
     * Milliseconds during which the handle color fades from the limit color back to the normal
     * color after setLimitReached(true).
     */
    var limitReachedColorAnimationTime: Int by themeReader.intAttribute(defaultLimitReachedColorAnimationTime.toInt(), R.styleable.TrimSlider_limitReachedColorAnimationTime)
    var timeLineThumbColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineThumbColor, null), R.styleable.TrimSlider_timeLineThumbColor)
    var timeLineRangeThumbHasDefaultColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineRangeThumbHasDefaultColor, null), R.styleable.TrimSlider_timeLineRangeThumbHasDefaultColor)
    var timeLineRangeThumbLimitReachedColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineRangeThumbLimitReachedColor, null), R.styleable.TrimSlider_timeLineRangeThumbLimitReachedColor)
    var timeLineRangeThumbMarkLimitColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineRangeThumbMarkLimitColor, null), R.styleable.TrimSlider_timeLineRangeThumbMarkLimitColor)
    var timeLineRangeThumbColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineRangeThumbColor, null), R.styleable.TrimSlider_timeLineRangeThumbColor)
    var timeLineRangeThumbMarkColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineRangeThumbMarkColor, null), R.styleable.TrimSlider_timeLineRangeThumbMarkColor)
    var durationTimeBackgroundColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultDurationTimeBackgroundColor, null), R.styleable.TrimSlider_durationTimeBackgroundColor)
    var durationTimeTextColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultDurationTimeTextColor, null), R.styleable.TrimSlider_durationTimeTextColor)
    var timeLineSelectedAreaColor: Int by themeReader.intAttribute(ColorResources.getColor(context, defaultTimeLineSelectedAreaColor, null), R.styleable.TrimSlider_timeLineSelectedAreaColor)
    /**
     * Controls three behaviours: updateFocus only changes zoom and offset when it is true, touches
     * outside the time indicator become SCROLL only when it is true, and edge auto-scroll runs
     * only when it is true. It also flips the direction of SCROLL.
     */
    var autoZoomEnabled: Boolean by themeReader.booleanAttribute(true, R.styleable.TrimSlider_autoZoomEnabled)
    /**
     * Passed to videoState.startSeeking on touch down to ask for playback to pause while a drag
     * runs.
     */
    var pauseWhenSeeking: Boolean by themeReader.booleanAttribute(true, R.styleable.TrimSlider_pauseWhenSeeking)
    var drawInsideSelectedArea: Boolean by themeReader.booleanAttribute(false, R.styleable.TrimSlider_drawInsideSelectedArea)
    var drawOutsideSelectedArea: Boolean by themeReader.booleanAttribute(true, R.styleable.TrimSlider_drawOutsideSelectedArea)
    /**
     * When true the handle and mark colors blend smoothly by limitReachedFraction; when false the
     * handle switches color only while the fraction is above 0.9.
     */
    var interpolateIndicatorColor: Boolean by themeReader.booleanAttribute(true, R.styleable.TrimSlider_interpolateIndicatorColor)

    /**
     * Property initializers and init blocks run in declaration order, so this must stay after all
     * themed attributes and before the paints below, which read those attributes once.
     */
    init {
        themeReader.readAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Zero or negative means no upper bound; for example setting 0 stores Long.MAX_VALUE, which
     * maxVisibleDurationInNano then ignores because the video duration is smaller.
     */
    var maxVisibleTimeInNano = Long.MAX_VALUE
        set(value) {
            field = if (value <= 0) {
                Long.MAX_VALUE
            } else {
                value
            }
        }

    /**
     * Time placed at the left of the timeline when timeViewOffset is 0; timeToPos subtracts it and
     * convertPosToTime adds it back.
     */
    var minVisibleTimeInNano: Long = 0L

    /**
     * State settings
     */
    private val videoComposition: VideoCompositionSettings by lazy { TrimSliderVideoCompositionProvider(this)() as VideoCompositionSettings }
    /**
     * Each state model is looked up only on first access by invoking a provider built from this
     * view and casting its result.
     */
    private val trimSettings: TrimSettings by lazy { TrimSliderTrimSettingsProvider(this)() as TrimSettings }
    private val videoState: VideoState by lazy { TrimSliderVideoStateProvider(this)() as VideoState }
    private val loadState: LoadState by lazy { TrimSliderLoadStateProvider(this)() as LoadState }

    /**
     * Fair read-write lock guarding thumbnailCache; the generator callback writes under it, while
     * getFrameBitmap reads under it during draw.
     */
    private val thumbnailLock = ReentrantReadWriteLock(true)
    /**
     * One SortedCache per VideoSource, keyed by time relative to that source, created with 1,000
     * as its size argument when the first thumbnail for a source arrives.
     */
    private val thumbnailCache = HashMap<VideoSource, SortedCache<Long, Bitmap>>()
    /**
     * Two rectangles reused by onLayout for the left and right gesture exclusion strips, so no new
     * objects are made on each layout.
     */
    private val systemGestureExclusionRects = listOf(Rect(), Rect())

    /**
     * When false, the handles, their marks and the duration label are not drawn, touches cannot
     * pick START or END, and a touch that would start SCROLL starts nothing.
     */
    var controlsEnabled = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Duration of a single frame of the loaded video source, assuming 60 fps if the frame rate is unknown.
     */
    protected val singleFrameDuration: Long by lazy {
        // Computed once on first access, so it keeps the frame rate of the source loaded at that
        // moment; setCurrentTimeInNanoseconds and the frame display of formatTime both depend on
        // it.
        VideoSource.framesDurationInNano(
            1,
            loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0
        )
    }

    /**
     * Pending thumbnail requests by frame id. A present entry stops getFrameBitmap from requesting
     * the same id again; it is removed when the thumbnail arrives or when the request is closed.
     * Guarded by generatorLock.
     */
    private val thumbnailCloseables: MutableMap<Int, Closeable> = LinkedHashMap()
    /**
     * Guards thumbnailCloseables and the requestThumbnail call. The callback takes it while
     * already holding the thumbnail write lock, so code holding it should not then wait for that
     * write lock.
     */
    private val generatorLock = ReentrantLock()

    /**
     * Receives finished thumbnails. The payload is the frame id that getFrameBitmap passed in, and
     * the bitmap is stored under the source-relative time so later lookups for nearby times can
     * find it.
     */
    private val onThumbnailGenerated: (VideoThumbnailGenerator.FrameRequest) -> Unit =
        { frameRequest ->
            thumbnailLock.write {
                val frameId = frameRequest.payload.toInt()
                val cache = thumbnailCache.getOrPut(frameRequest.videoSource) {
                    SortedCache(1_000)
                }

                cache.add(
                    frameRequest.timeInNanoseconds,
                    frameRequest.result
                )

                generatorLock.withLock {
                    thumbnailCloseables.remove(frameId)
                }
            }
            postInvalidate()
        }

    /**
     * Horizontal scale: at 1 the whole maxVisibleDurationInNano fits spanWidth, at 2 half of it
     * does. updateFocus animates it through ObjectAnimator by the property name "timeViewZoom",
     * which needs this public setter to keep its name.
     */
    var timeViewZoom = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When false, the minimum and maximum duration checks in the update loop are skipped, so no
     * limit tooltip or limit color appears.
     */
    var checkLimits: Boolean = true

    init {
        // Fixed to left-to-right so that x positions grow with time whatever the locale's
        // direction is.
        layoutDirection = LayoutDirection.LTR
    }

    /**
     * Whether the default start and end time setters are still in use.
     * Custom setters disable the direct [TrimSettings] update in [setStartAndDuration].
     */
    private var defaultTimeSetters: Boolean = true

    /**
     * Used to draw the thumbnail bitmaps into the cells of the strip.
     */
    private val fillPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val outsidePaint: Paint = Paint().apply {
        // DST_IN keeps the layer's pixels only as far as this paint is opaque, so drawing it
        // outside the selection fades the thumbnails there.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // White with alpha in the top byte; for example an alpha of 0.3 gives 76.5, rounded to 77,
        // so the color is 0x4DFFFFFF and the covered thumbnails keep about 30 percent opacity.
        color =
            ((timeLineOutsideAlpha * 255).roundToInt() shl 24) or 0x00_FF_FF_FF
    }

    private var selectedAreaPaint: Paint = Paint().apply {
        // DST_OVER draws behind what is already in the range layer, so after the selection has
        // been cleared it fills only that hole and leaves the border and handles untouched.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        color = timeLineSelectedAreaColor
        style = Paint.Style.FILL
    }

    /**
     * Fill for the range frame and handles; draw sets its color again on every frame.
     */
    private var rangeThumbPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = timeLineRangeThumbColor
        style = Paint.Style.FILL
    }

    /**
     * Stroke used for the two lines of each handle mark; drawRangeThumbMark sets its color on
     * every call.
     */
    private var rangeThumbMarkPaint: Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = timeLineRangeThumbMarkColor
    }

    private var durationBackgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = durationTimeBackgroundColor
        style = Paint.Style.FILL
    }

    /**
     * Copied into drawableFont's text paint when drawableFont is first created, so changes made to
     * this paint after that are not seen by the duration label.
     */
    private var durationTextPaint: Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = durationTimeTextColor
    }

    /**
     * DST_OUT with the default opaque color erases the destination wherever it draws, which
     * punches the selection out of the filled range rectangle.
     */
    private var clearPaint: Paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Color is read once here, so later changes of timeLineThumbColor do not recolor the
     * indicator.
     */
    private val thumbPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = timeLineThumbColor
    }

    /**
     * Default getter: the start of the selected part if one is set, otherwise the trim start from
     * TrimSettings.
     */
    var getStartTimeInNanoseconds: () -> Long = {
        selectedVideo?.startTime ?: trimSettings.getStartTime()
    }

    /**
     * Default setter keeps at least half a second before the end: with an end of 2 s, a request of
     * 1.8 s becomes 1.5 s; with an end below 0.5 s the upper bound falls to 0 and the start is
     * forced to 0.
     */
    var setStartTimeInNanoseconds: (Long) -> Unit = { startTimeInNanoseconds ->
        val video = selectedVideo
        if (video != null) {
            video.startTime = clampLong(
                startTimeInNanoseconds,
                0L,
                (video.endTime - 500_000_000L).atLeastLong(0L)
            )
        } else {
            trimSettings.setStartTime(
                clampLong(
                    startTimeInNanoseconds,
                    0L,
                    (endTimeInNanoseconds - 500_000_000L).atLeastLong(0L)
                )
            )
        }
    }
        set(value) {
            // Assigning any custom setter turns off the direct TrimSettings path in
            // setStartAndDuration; nothing sets the flag back to true.
            defaultTimeSetters = false
            field = value
        }

    /**
     * With a selected part the player's global presentation time is turned into that part's
     * internal time. The result is never below the selection start.
     */
    var getCurrentTimeInNanoseconds: () -> Long = {
        val video = selectedVideo
        (if (video != null) {
            video.getInternalPresentationTimeInNano(videoState.getPresentationTime())
        } else {
            videoState.getPresentationTime()
        }).atLeastLong(startTimeInNanoseconds)
    }

    /**
     * Clamps into the selection, turns a part-local time into global time, then seeks one frame
     * duration minus one nanosecond past it. The clamped local time is returned so the caller can
     * cache it.
     */
    var setCurrentTimeInNanoseconds: (Long) -> Long = { executionPoint: Long ->
        val newTime = clampLong(
            executionPoint,
            startTimeInNanoseconds,
            endTimeInNanoseconds
        )
        val newPreviewTime = selectedVideo
            ?.toGlobalPresentationTime(newTime) ?: newTime
        videoState.seekTo(newPreviewTime + singleFrameDuration - 1L)
        newTime
    }

    /**
     * A negative end time means no end has been set, so the full duration is used instead.
     */
    var getEndTimeInNanoseconds: () -> Long = {
        (selectedVideo?.endTime ?: trimSettings.getEndTime()).let {
            if (it < 0L) {
                videoDurationInNanoseconds
            } else {
                it
            }
        }
    }

    /**
     * Default setter keeps at least half a second after the start, capped at the duration: with a
     * start of 1 s, a request of 1.2 s becomes 1.5 s. The upper bound is the part's total duration
     * or the video duration.
     */
    var setEndTimeInNanoseconds: (Long) -> Unit = { endTimeInNanoseconds ->
        val video = selectedVideo
        if (video != null) {
            video.endTime = clampLong(
                endTimeInNanoseconds,
                (video.startTime + 500_000_000L).atMostLong(videoDurationInNanoseconds),
                video.totalDuration
            )
        } else {
            trimSettings.setEndTime(
                clampLong(
                    endTimeInNanoseconds,
                    (startTimeInNanoseconds + 500_000_000L).atMostLong(videoDurationInNanoseconds),
                    videoDurationInNanoseconds
                )
            )
        }
    }
        set(value) {
            defaultTimeSetters = false
            field = value
        }

    init {
        // Clears the flag that would let the framework skip draw for this view, so the overridden
        // draw always runs.
        setWillNotDraw(false)
    }

    /**
     * Created on first use with the default typeface and a copy of durationTextPaint; only the
     * duration label uses it.
     */
    protected val drawableFont: DrawableFont by lazy {
        DrawableFont(Typeface.DEFAULT).apply {
            getTextPaint().set(durationTextPaint)
        }
    }

    /**
     * Called on touch up with the part that was dragged, after videoState.stopSeeking.
     */
    var onSeekDone: (DraggedThump) -> Unit = TrimSliderSeekDoneCallback

    /**
     * Used by SCROLL with the duration captured at touch down. The only caller passes
     * durationAtDragStart, so both branches work with the same duration.
     */
    var setStartAndDuration: (Long, Long) -> Unit = { newStartTimeInNanoseconds, durationInNanoseconds ->
        when {
            selectedVideo == null && defaultTimeSetters -> {
                // Lets TrimSettings apply the move as one call.
                trimSettings.setStartAndDuration(
                    newStartTimeInNanoseconds, durationAtDragStart, TimeUnit
                        .NANOSECONDS
                )
            }
            else -> {
                // Caps the start so the range ends no later than the video: duration 10 s, range 3
                // s and a requested start of 8 s give start 7 s and end 10 s.
                val startTime =
                    newStartTimeInNanoseconds.atMostLong(
                        videoDurationInNanoseconds
                                - durationInNanoseconds
                    )
                // Start is written first, then the end is computed from the capped local start,
                // not read back from the start property.
                startTimeInNanoseconds = startTime
                endTimeInNanoseconds = startTime + durationInNanoseconds
            }
        }
    }

    /**
     * Reused across draws to avoid allocation. Each draw fills it with the pending request ids and
     * removes the id of every drawn frame; the ids left are the requests that get closed.
     */
    private val visibleFrameIds = ArrayList<Int>(10_000)

    /**
     * TimeInterval for the selection
     */
    open var startTimeInNanoseconds: Long
        get() = getStartTimeInNanoseconds()
        set(value) {
            // Each write goes through the replaceable setter, which applies its own clamping, and
            // then schedules a redraw.
            setStartTimeInNanoseconds(value)
            invalidate()
        }

    open var endTimeInNanoseconds: Long
        get() = getEndTimeInNanoseconds()
        set(value) {
            // Same as the start: the setter clamps, then the view is redrawn.
            setEndTimeInNanoseconds(value)
            invalidate()
        }

    /**
     * Last clamped value returned by setCurrentTimeInNanoseconds. While TIME is dragged the getter
     * returns this instead of asking the player, so the indicator follows the finger.
     */
    private var currentTimeCache: Long = 0L

    open var currentTimeInNanoseconds: Long
        get() {
            if (currentDraggingThump == DraggedThump.TIME) {
                return currentTimeCache
            }
            return getCurrentTimeInNanoseconds()
        }
        set(value) {
            currentTimeCache =
                setCurrentTimeInNanoseconds(value)
            invalidate()
        }

    /**
     * When set, the slider works on this single part: times are part-local, thumbnails come only
     * from its source, the composition is not consulted, and the limit checks and limit colors are
     * off.
     */
    var selectedVideo: MediaPart? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Video source settings
     */
    protected val videoDurationInNanoseconds: Long
        get() = selectedVideo?.totalDuration ?: videoState.getVideoDuration()

    /**
     * Length of the current selection; the update loop compares it with the TrimSettings minimum
     * and maximum.
     */
    private val trimDurationInNanoseconds: Long
        get() = (endTimeInNanoseconds - startTimeInNanoseconds)

    /**
     * Video duration capped by the visible window; for example a 60 s video with a window from 0
     * to 20 s gives 20 s. Every time-to-pixel conversion scales by this value.
     */
    protected val maxVisibleDurationInNano: Long
        get() = videoDurationInNanoseconds.atMostLong(maxVisibleTimeInNano - minVisibleTimeInNano)

    /**
     * True when the selection starts at or before 0 and covers the whole visible duration. Draw
     * then uses the default handle color and skips the inside fill, and the limit flag is not
     * raised.
     */
    val hasDefaultValues: Boolean
        get() {
            val start = getStartTimeInNanoseconds()
            val end = getEndTimeInNanoseconds()
            return start <= 0L && end - start >= maxVisibleDurationInNano
        }

    protected var currentDraggingThump: DraggedThump? = null

    private var tooltip: ImgLyTooltip? = null

    /**
     * Spans from the x of the start to the x of the end, with the end at least 1 ns and the right
     * edge never left of the left edge, over the padded height. Each call takes a new object from
     * the pool; callers here chain it onto a RecyclerMark so that mark.recycle() returns it.
     */
    private val selectedRect: PooledRect
        get() {
            val spanHeight = (height - paddingTop).toFloat() - paddingBottom
            val left = timeToPos(startTimeInNanoseconds)
            val right = timeToPos(endTimeInNanoseconds.atLeastLong(1L)).atLeastFloat(left)
            return PooledRect.obtain(
                left,
                paddingTop.toFloat(),
                right,
                paddingTop + spanHeight
            )
        }

    /**
     * The whole view, padding included, with its origin at 0,0; the bounds of the thumbnail layer
     * and of the outside fade.
     */
    private val fullRect: PooledRect
        get() {
            val h = height - paddingTop - paddingBottom
            return PooledRect.obtain(
                0,
                0,
                paddingLeft + spanWidth + paddingRight,
                paddingTop + h + paddingBottom
            )
        }

    /**
     * The content area inside the padding, where thumbnails are laid out and move distances are
     * measured.
     */
    private val timelineRect: PooledRect
        get() {
            val h = height - paddingTop - paddingBottom
            return PooledRect.obtain(
                paddingLeft,
                paddingTop,
                paddingLeft + spanWidth,
                paddingTop + h
            )
        }

    /**
     * The selection widened by addPadding with the handle width and the border thickness; draw
     * fills it and then clears the selection, leaving the frame and handles.
     */
    private val rangeRect: PooledRect
        get() = selectedRect.apply {
            addPadding(
                timeLineRangeThumbWidth,
                timeLineRangeBorderThickness
            )
        }

    /**
     * Centered on the x of the current time and timeLineThumbWidth wide; inset by the thump
     * padding from the view's top and bottom, not from the content padding.
     */
    private val timeThumbRect: PooledRect
        get() {
            val pos = timeToPos(currentTimeInNanoseconds)
            val padding = timeLineThumpPadding
            return PooledRect.obtain(
                pos - timeLineThumbWidth / 2,
                padding,
                pos + timeLineThumbWidth / 2,
                height - padding
            )
        }

    /**
     * A strip one handle wide lying just left of the selection, used for hit testing the start
     * handle.
     */
    private val startThumbRect: PooledRect
        get() = selectedRect.apply {
            setRight(getLeft())
            setLeft(getLeft() - timeLineRangeThumbWidth)
        }

    /**
     * A strip one handle wide lying just right of the selection, used for hit testing the end
     * handle.
     */
    private val endThumbRect: PooledRect
        get() = selectedRect.apply {
            setLeft(getRight())
            setRight(getRight() + timeLineRangeThumbWidth)
        }

    /**
     * A mark-sized rectangle centered on the given point; draw places one in the middle of each
     * handle.
     */
    private fun getThumbMarkRect(centerX: Float, centerY: Float) = PooledRect.obtain(
        centerX - timeLineRangeThumbMarkWidth / 2,
        centerY - timeLineRangeThumbMarkHeight / 2,
        centerX + timeLineRangeThumbMarkWidth / 2,
        centerY + timeLineRangeThumbMarkHeight / 2
    )

    /**
     * Durations of 0 or 1 ns count as not loaded; without a duration no thumbnails are drawn and
     * touches are not handled.
     */
    private val hasVideoDuration get() = videoDurationInNanoseconds > 1L
    /**
     * True for limitReachedColorAnimationTime milliseconds after the last setLimitReached(true),
     * and only when no single part is selected.
     */
    private val isLimitReached get() = selectedVideo == null && System.currentTimeMillis() - limitReachedTimeMillis < limitReachedColorAnimationTime
    /**
     * Falls linearly from 1 when the limit is hit to 0: with a 500 ms animation time and 125 ms
     * elapsed, 125/500 gives 0.25 and the fraction is 0.75.
     */
    private val limitReachedFraction: Float
        get() = if (isLimitReached) {
            1.0f - Math.abs(System.currentTimeMillis() - limitReachedTimeMillis)
                .atMostLong(limitReachedColorAnimationTime.toLong())
                .toFloat() / limitReachedColorAnimationTime
        } else {
            0f
        }

    /**
     * Wall clock time of the last setLimitReached(true); every limit color fade is measured from
     * it.
     */
    private var limitReachedTimeMillis: Long = 0L
    private var limitReached = false

    // SCROLL Specific
    private var zoomAtDragStart = 0f
    /**
     * Snapshots taken on touch down. SCROLL moves the range relative to them, so the offset
     * applied is always measured from the start of the drag.
     */
    private var startTimeAtDragStart = 0L
    private var durationAtDragStart = 0L

    /**
     * Auto-scroll speed in nanoseconds per second, set on each move and read by the update loop; 0
     * while the finger is inside the edge zones.
     */
    private var scrollDistanceAtDrag = 0L

    /**
     * How far the view is scrolled, as time past minVisibleTimeInNano shown at the left padding;
     * every change redraws.
     */
    private var timeViewOffset: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The running zoom animation, cancelled before a new one starts so two animations never fight
     * over zoom and offset.
     */
    private var zoomAnimator: Animator? = null

    /**
     * Fits the selection to the view: zoom is video duration divided by selection length and
     * offset is the start. A 60 s video with a selection from 10 s to 25 s gives zoom 4 and offset
     * 10 s, so 10 s lands on the left padding and 25 s on the right edge of the span.
     */
    private fun updateFocus(animated: Boolean = true) {
        if (autoZoomEnabled) {
            val oldZoom = timeViewZoom
            zoomAnimator?.cancel()

            val newZoom =
                videoDurationInNanoseconds.toFloat() /
                        (endTimeInNanoseconds - startTimeInNanoseconds).atLeastLong(1L)
            val newOffset = startTimeInNanoseconds

            if (animated) {
                // Zoom and offset animate together over 500 ms after a 100 ms delay, the zoom with
                // ease in and out, the offset with easing out.
                zoomAnimator = AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(
                            this@TrimSlider,
                            "timeViewZoom",
                            oldZoom,
                            newZoom
                        )
                            .apply {
                                interpolator = AccelerateDecelerateInterpolator()
                            },
                        ValueAnimator.ofObject(
                            DoubleEvaluator(),
                            timeViewOffset,
                            newOffset
                        )
                            .apply {
                                addUpdateListener(ValueAnimatorHelper.UpdateListener { animator ->
                                    timeViewOffset = (animator.animatedValue as Double).roundToLong()
                                })
                                interpolator = DecelerateInterpolator()
                            }
                    )
                    duration = 500
                    startDelay = 100
                    start()
                }
            } else {
                // Without animation both values are set at once; the move handler uses this so the
                // view follows the finger.
                this.timeViewZoom = newZoom
                this.timeViewOffset = newOffset
            }
        }
    }

    /**
     * Converts a pixel distance to time at the current zoom, without offsets: with span 1000 px,
     * zoom 2 and 60 s visible, 100 px gives 100 × 60 s / 2000 = 3 s.
     */
    private fun pixelsToNanoseconds(distanceInPixel: Float): Long {
        return ((distanceInPixel * maxVisibleDurationInNano) / (spanWidth * timeViewZoom)).roundToLong()
    }

    /**
     * Inverse of timeToPos for positions: with span 1000 px, zoom 1, 60 s visible and no offsets,
     * x at 250 px past the left padding gives 15 s.
     */
    private fun convertPosToTime(
        x: Float,
        clamp: Boolean = true
    ): Long {
        // Base time shown at the left padding.
        val longToPresentTime = minVisibleTimeInNano + timeViewOffset

        // Time distance of x from the left padding. When clamp is true this distance, not the
        // final time, is passed through limitLong with 0 and the video duration before the base is
        // added.
        val longDiff = (
                ((x - paddingLeft) * maxVisibleDurationInNano) /
                        (spanWidth * timeViewZoom))
            .roundToLong()
            .let {
                if (clamp) {
                    limitLong(it, 0L, videoDurationInNanoseconds)
                } else {
                    it
                }
            }

        return longToPresentTime + longDiff
    }

    /**
     * Takes a time in nanoseconds and returns it as x position inside the view
     */
    private fun timeToPos(timeInNanoseconds: Long): Float {
        // The visible duration is floored at 1 so an unloaded video does not divide by zero.
        // Example: span 1000 px, zoom 2, 60 s visible and offset 10 s put 25 s at paddingLeft +
        // 1000 × 2 × 15/60 = paddingLeft + 500.
        return (paddingLeft + spanWidth * timeViewZoom * (timeInNanoseconds - timeViewOffset - minVisibleTimeInNano) /
                maxVisibleDurationInNano.atLeastDouble(1.0))
            .toFloat()
    }

    /**
     * Draws the two vertical lines of a handle mark at the left and right edges of the given
     * rectangle, moved inward by half the stroke width so the strokes stay inside it.
     */
    private fun drawRangeThumbMark(canvas: Canvas, centerRect: PooledRect) {
        val half = rangeThumbMarkPaint.strokeWidth / 2
        if (interpolateIndicatorColor) {
            val primaryColor = timeLineRangeThumbMarkColor
            val secondaryColor = timeLineRangeThumbMarkLimitColor

            // Blends each channel linearly from the mark color to the limit color: at factor 0.5 a
            // red channel going from 0 to 255 becomes 127.5, rounded to 128.
            val factor = clampFloat(
                limitReachedFraction,
                0f,
                1f
            )

            val b = Color.blue(primaryColor)
            val bs = Color.blue(secondaryColor)

            val g = Color.green(primaryColor)
            val gs = Color.green(secondaryColor)

            val r = Color.red(primaryColor)
            val rs = Color.red(secondaryColor)

            val a = Color.alpha(primaryColor)
            val `as` = Color.alpha(secondaryColor)
            rangeThumbMarkPaint.color =
                Color.argb(
                    (a + (`as` - a) * factor).roundToInt(),
                    (r + (rs - r) * factor).roundToInt(),
                    (g + (gs - g) * factor).roundToInt(),
                    (b + (bs - b) * factor).roundToInt()
                )
        } else {
            rangeThumbMarkPaint.color = timeLineRangeThumbMarkColor
        }
        canvas.drawLine(
            centerRect.getLeft() + half,
            centerRect.getTop(),
            centerRect.getLeft() + half,
            centerRect.getBottom(),
            rangeThumbMarkPaint
        )
        canvas.drawLine(
            centerRect.getRight() - half,
            centerRect.getTop(),
            centerRect.getRight() - half,
            centerRect.getBottom(),
            rangeThumbMarkPaint
        )
    }

    /**
     * Frame rate of the loaded video source, 60 if it is unknown.
     */
    private fun getFrameRate() = loadState.videoSource?.fetchFormatInfo()?.frameRate?.roundToInt() ?: 60

    /**
     * Pixel width of the content area between the paddings; used as the scale base by every
     * conversion.
     */
    private val spanWidth get() = width - paddingRight - paddingLeft
    /**
     * Duration times frame rate is converted to seconds after multiplying, so fractions of a
     * second still count: 10 s at 30 fps is 3 × 10^11 ns, which gives 300 frames.
     */
    private val totalFrameCount get() = TimeUnitConverter.convert(videoDurationInNanoseconds * getFrameRate(), TimeUnit.NANOSECONDS, TimeUnit.SECONDS).toInt()

    //region ThumbnailHandling

    private var thumbnailGenerator: VideoThumbnailGenerator? = null

    /**
     * A generator is acquired only when none is held, so re-attaching does not acquire a second
     * one; onStateHandlerDetached releases it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (thumbnailGenerator == null) {
            thumbnailGenerator = VideoThumbnailGenerator.acquire()
        }
        // Posted so a layout pass runs after attachment, when onLayout can read the window insets
        // for the gesture exclusion strips.
        post { requestLayout() }
    }

    /**
     * Returns the best bitmap for a frame id and requests the exact one if it is missing. The id
     * is turned into time as id seconds divided by the frame rate: frame 90 at 30 fps is 3 s.
     */
    private fun getFrameBitmap(frameId: Int): Bitmap? {
        val timeInNano = TimeUnitConverter.convertInt(
            frameId,
            TimeUnit.SECONDS,
            TimeUnit.NANOSECONDS
        ) / getFrameRate()

        val videoSource: VideoSource

        val video = selectedVideo
        // With a selected part that time is already relative to its source. Otherwise the part at
        // that global time is found and the time is turned into that part's internal time; no part
        // means no bitmap.
        val videoSourceRelativeTimeInNanoseconds = if (video != null) {
            videoSource = video.videoSource
            timeInNano
        } else {
            val part = getPartAtNanoTime(timeInNano) ?: return null
            videoSource = part.videoSource
            part.getInternalPresentationTimeInNano(timeInNano)
        }

        val cache = thumbnailLock.read { thumbnailCache[videoSource] }

        thumbnailLock.read {
            cache?.get(videoSourceRelativeTimeInNanoseconds)
        }

        // A request is made when the cache holds no usable bitmap for this time and no request for
        // this id is already pending.
        val requestThumb = thumbnailLock.read {
            val bitmap = cache?.get(videoSourceRelativeTimeInNanoseconds)
            (bitmap == null || bitmap.isRecycled) && !thumbnailCloseables.containsKey(frameId)
        }

        if (requestThumb) {
            generatorLock.withLock {
                // The request is for a square of the view's height and carries the frame id as
                // payload. With no generator the elvis returns from the lock block, so no entry is
                // stored.
                thumbnailCloseables[frameId] = thumbnailGenerator?.requestThumbnail(
                    videoSource,
                    videoSourceRelativeTimeInNanoseconds,
                    height,
                    height,
                    frameId.toLong(),
                    onThumbnailGenerated
                ) ?: return@withLock
            }
        }

        // The nearest cached entry is returned, so a neighbouring frame is shown until the exact
        // one arrives.
        val cacheEntry = thumbnailLock.read {
            thumbnailCache[videoSource]?.getNearestEntry(videoSourceRelativeTimeInNanoseconds)
        }
        return cacheEntry?.value
    }

    /**
     * Closes and forgets every pending request whose id is in the given list. Ids are collected
     * first and removed after the loop, because removing from a LinkedHashMap while iterating over
     * it throws.
     */
    private fun cancelThumbnailRequests(notNeeded: List<Int>) {
        generatorLock.withLock {
            val removed = ArrayList<Int>()
            for ((frameId, closeable) in thumbnailCloseables) {
                if (notNeeded.contains(frameId)) {
                    closeable.close()
                    removed.add(frameId)
                }
            }
            for (frameId in removed) {
                thumbnailCloseables.remove(frameId)
            }
        }
    }

    /**
     * Offset 1 is used by draw to get the part after the one at globalTime. With a selected part
     * that part is returned whatever the time.
     */
    private fun getPartAtNanoTime(
        globalTime: Long,
        offset: Int = 0
    ): MediaPart? = if (selectedVideo == null) {
        videoComposition.getPart(
            atTimeInNano = globalTime,
            offset = offset,
            ignoreTrim = true
        )
    } else {
        selectedVideo
    }

    /**
     * Releases the generator and closes every pending request, so no callback is kept waiting for
     * this view; attached is cleared before the base class handles the detach.
     */
    override fun onStateHandlerDetached(stateHandler: StateHandler?) {
        attached = false
        thumbnailGenerator?.release()
        thumbnailGenerator = null

        generatorLock.withLock {
            thumbnailCloseables.entries.forEach { it.value.close() }
            thumbnailCloseables.clear()
        }
        super.onStateHandlerDetached(stateHandler)
    }

    //endregion ThumbnailHandling

    override fun draw(canvas: Canvas) {
        // Each pooled object obtained below is chained onto this mark through mark.next.parent and
        // mark.next, so the single mark.recycle() at the end returns them all to their pools.
        val mark = RecyclerMark.obtainOrCreate()
        super.draw(canvas)

        // While the selection still equals the default range the handles get their default color
        // and the inside fill is skipped.
        val showInsteadTrimThumb = hasDefaultValues

        val drawInsideArea = drawInsideSelectedArea && !showInsteadTrimThumb

        val radius = timeLineRangeCornerRadius

        val fullArea = fullRect.also {
            mark.next.parent = it
            mark.next = it
        }

        val allTime = timelineRect.also {
            mark.next.parent = it
            mark.next = it
        }

        val selectedArea = selectedRect.also {
            mark.next.parent = it
            mark.next = it
        }

        val rangeRectF = rangeRect.also {
            mark.next.parent = it
            mark.next = it
        }

        val timeThumb = timeThumbRect.also {
            mark.next.parent = it
            mark.next = it
        }

        // Each mark is centered horizontally in its handle, halfway between the selection edge and
        // the outer edge of the range frame, and vertically on the frame.
        val thumbMarkLeftCenterX =
            (selectedArea.getLeft() + rangeRectF.getLeft()) / 2f
        val thumbMarkLeftCenterY = rangeRectF.centerY()

        val thumbMarkLeft = getThumbMarkRect(
            thumbMarkLeftCenterX,
            thumbMarkLeftCenterY
        ).also {
            mark.next.parent = it
            mark.next = it
        }

        val thumbMarkRightCenterX =
            (selectedArea.getRight() + rangeRectF.getRight()) / 2f
        val thumbMarkRightCenterY = rangeRectF.centerY()

        val thumbMarkRight = getThumbMarkRect(
            thumbMarkRightCenterX,
            thumbMarkRightCenterY
        ).also {
            mark.next.parent = it
            mark.next = it
        }

        val frameHeight = allTime.getHeight()
        // Despite its name this is a count of cells: a timeline 1000 px wide and 100 px high with
        // aspect 0.5 has 50 px cells, giving 20.
        val frameWidth = allTime.getWidth() / (frameHeight * targetFrameImageAspect)

        val totalFrameCount = totalFrameCount

        // The frame count is divided by the cell count and the zoom is rounded, each passed
        // through toStepCount; visibleFrameCount is how many cells cover the whole video at the
        // current zoom.
        val realFrameCount = (totalFrameCount / frameWidth).roundToInt()
            .toStepCount()
        val scaleOfFrameCount = timeViewZoom.roundToInt().toStepCount()
        val visibleFrameCount = (totalFrameCount / realFrameCount.atLeastInt(1)) * scaleOfFrameCount

        // Pixel width the whole visible duration takes at the current zoom; divided by
        // visibleFrameCount it gives the width of one cell.
        val scaledTotalWidth = allTime.getWidth() * timeViewZoom

        val videoWidthInNanoseconds = videoDurationInNanoseconds
        // The x where drawing may begin: the position of time 0, or of minVisibleTimeInNano if
        // that lies further right.
        val startPos =
            timeToPos(0).atLeastFloat(timeToPos(minVisibleTimeInNano))
        val endVideoPos = timeToPos(videoWidthInNanoseconds)
        // A window end that maps to -1 or less is ignored, so only the video end limits drawing
        // then.
        val maxVisiblePos = timeToPos(maxVisibleTimeInNano)
            .takeIf { it > -1f }
        val singleFrameWidth = scaledTotalWidth / visibleFrameCount

        val endPos = endVideoPos.atMostFloat(maxVisiblePos ?: Float.MAX_VALUE)

        // When time 0 is off to the left, the first cell starts at startPos modulo the cell width,
        // which lies between minus one cell and 0, so cells stay on the same grid while scrolling:
        // startPos -250 with 100 px cells starts at -50.
        val frameStartX = if (startPos < 0f) {
            startPos % singleFrameWidth
        } else {
            startPos
        }

        // Source rectangle in the bitmap, reused for every cell and recomputed only when a
        // bitmap's size differs from the previous one.
        val imageRect = RectRecycler.obtainEmpty()
        RecyclerMark.obtainOrCreate().also {
            it.value = imageRect
            mark.next.parent = it
            mark.next = it
        }

        // The cell being drawn; the loop moves it to the right until it passes the right edge of
        // the view.
        val centerRect = PooledRect.obtain(
            frameStartX,
            allTime.getTop(),
            frameStartX + singleFrameWidth,
            allTime.getBottom()
        ).also {
            mark.next.parent = it
            mark.next = it
        }

        val singleMode = selectedVideo != null
        if (visibleFrameCount > 0 && hasVideoDuration) {
            // Thumbnails go into their own layer so the DST_IN fade later changes only them and
            // not what super.draw painted.
            canvas.saveLayer(fullArea, null, Canvas.ALL_SAVE_FLAG)

            // Starts from all pending request ids; each drawn frame removes its own, and the
            // leftovers are closed after the loop.
            visibleFrameIds.clear()
            generatorLock.withLock { visibleFrameIds.addAll(thumbnailCloseables.keys) }

            try {
                while (centerRect.getLeft() < fullArea.getRight()) {
                    val frameNanoTime = convertPosToTime(
                        centerRect.getLeft(),
                        false
                    )

                    // Time is rounded to one of visibleFrameCount slots and scaled to a frame
                    // index: 3.4 s of a 10 s video with 30 slots and 300 frames gives slot 10 and
                    // index 10 × 300 / 30 = 100.
                    var frameIndex =
                        (frameNanoTime.toDouble() * visibleFrameCount / videoWidthInNanoseconds).roundToInt() *
                                totalFrameCount / visibleFrameCount

                    // The time is at least 1 ns before the part lookup.
                    val part = getPartAtNanoTime(frameNanoTime.atLeastLong(1L))

                    if (part != null) {
                        // In composition mode a cell is also cut at the end of its part, so the
                        // next part starts with its own thumbnails.
                        val partEndPos = if (singleMode) {
                            endPos
                        } else {
                            endPos.atMostFloat(timeToPos(part.globalStartTime + part.duration))
                        }
                        val isClipped = centerRect.getLeft() < startPos ||
                                centerRect.getRight() > partEndPos

                        if (!singleMode) {
                            // Keeps the index inside the part's own frames, so a cell near a cut
                            // shows this part: a part from 2 s to 5 s of a 10 s video with 300
                            // frames allows 61 through 150.
                            frameIndex = clampInt(
                                frameIndex,
                                (part.globalStartTime * totalFrameCount / videoWidthInNanoseconds).toInt() + 1,
                                ((part.globalStartTime + part.duration) * totalFrameCount / videoWidthInNanoseconds).toInt()
                            )
                        }

                        // ArrayList<Int>.remove with an Int removes that value, not the item at
                        // that index, so the id is no longer cancelled.
                        visibleFrameIds.remove(frameIndex)

                        // Falls back to ResourceUtils.NOTHING_BITMAP when no bitmap is available
                        // yet; a recycled bitmap is skipped and the cell moves on.
                        val frameImage = getFrameBitmap(frameIndex) ?: ResourceUtils.NOTHING_BITMAP
                        if (frameImage.isRecycled) {
                            centerRect.offset(centerRect.getWidth(), 0f)
                            continue
                        }
                        // If reading the size throws, the previous source size is used, so the
                        // check below sees no change and imageRect is kept.
                        val imageW = try {
                            frameImage.width
                        } catch (e: Exception) {
                            imageRect.width()
                        }
                        val imageH = try {
                            frameImage.height
                        } catch (e: Exception) {
                            imageRect.height()
                        }
                        // The source rectangle is computed with PooledRect.fitCentered from the
                        // bitmap size and the rounded cell size, then rounded into imageRect.
                        if (imageW != imageRect.width() || imageH != imageRect.height()) {
                            PooledRect.fitCentered(
                                PooledRect.obtainIn(mark),
                                imageW,
                                imageH,
                                centerRect.getWidth().roundToInt(),
                                centerRect.getHeight().roundToInt(),
                                false
                            ).round(imageRect)
                        }

                        if (isClipped) {
                            // The cell is cut to the drawable range between startPos and the part
                            // end; the layer bounds then clip the full-cell bitmap to that piece.
                            val partialRect = PooledRect.obtainCopyInPool(mark, centerRect)
                            partialRect.setLeft(partialRect.getLeft().atLeastFloat(startPos))
                            partialRect.setRight(partialRect.getRight().atMostFloat(partEndPos))

                            canvas.saveLayer(partialRect, null, Canvas.ALL_SAVE_FLAG)
                            try {
                                canvas.drawBitmap(
                                    frameImage,
                                    imageRect,
                                    centerRect,
                                    fillPaint
                                )
                            } catch (e: Exception) {
                                // A frame that fails to draw is skipped.
                            } finally {
                                canvas.restore()
                            }

                            // If the cell began before the part end it jumps to the part end; the
                            // next pass then either draws there or, already past the end, takes
                            // the branch below.
                            if (centerRect.getLeft() < partEndPos) {
                                centerRect.offsetTo(
                                    partEndPos,
                                    centerRect.getTop()
                                )
                            } else {
                                // Drawing stops when there is no next part or when the next part
                                // begins before this one ends; otherwise the cell moves to 1 px
                                // after the next part's start.
                                val nextPart = getPartAtNanoTime(frameNanoTime.atLeastLong(1L), 1) ?: break
                                if (nextPart.globalStartTime < part.globalStartTime + part.duration) break
                                centerRect.offsetTo(
                                    timeToPos(nextPart.globalStartTime) + 1,
                                    centerRect.getTop()
                                )
                            }
                        } else {
                            try {
                                canvas.drawBitmap(
                                    frameImage,
                                    imageRect,
                                    centerRect,
                                    fillPaint
                                )
                            } catch (e: Exception) {
                                // A frame that fails to draw is skipped.
                            }
                            // An unclipped cell just advances by its own width.
                            centerRect.offset(
                                centerRect.getWidth(),
                                0f
                            )
                        }
                    } else {
                        // This is a frame with no content, move to next position and continue
                        centerRect.offset(
                            centerRect.getWidth(),
                            0f
                        )
                    }
                }
            } finally {
                // Runs even if drawing a cell threw, so the fade is applied and the layer saved
                // above is always restored.
                if (drawOutsideSelectedArea) {
                    // Fades everything left of the selection, then everything right of it, leaving
                    // the selected frames at full opacity.
                    canvas.drawRect(
                        PooledRect.obtainCopyInPool(mark, fullArea).also { r ->
                            r.setRight(selectedArea.getLeft())
                        },
                        outsidePaint
                    )
                    canvas.drawRect(
                        PooledRect.obtainCopyInPool(mark, fullArea).also { r ->
                            r.setLeft(selectedArea.getRight())
                        },
                        outsidePaint
                    )
                }
                canvas.restore()
            }
        }

        // Closes requests for frames no longer drawn, so the generator does not keep working on
        // frames that scrolled out of view.
        cancelThumbnailRequests(visibleFrameIds)

        // The range frame gets its own layer so that the DST_OUT clear and the DST_OVER fill act
        // only on the frame and not on the thumbnails.
        canvas.saveLayer(rangeRectF, null, Canvas.ALL_SAVE_FLAG)
        if (controlsEnabled) {
            if (showInsteadTrimThumb) {
                rangeThumbPaint.color = timeLineRangeThumbHasDefaultColor
            } else {
                // Same channel blend as in drawRangeThumbMark, here between the handle color and
                // the limit-reached color.
                if (interpolateIndicatorColor) {
                    val primaryColor = timeLineRangeThumbColor
                    val secondaryColor = timeLineRangeThumbLimitReachedColor

                    val factor = clampFloat(
                        limitReachedFraction,
                        0f,
                        1f
                    )

                    val b = Color.blue(primaryColor)
                    val bs = Color.blue(secondaryColor)

                    val g = Color.green(primaryColor)
                    val gs = Color.green(secondaryColor)

                    val r = Color.red(primaryColor)
                    val rs = Color.red(secondaryColor)

                    val a = Color.alpha(primaryColor)
                    val `as` = Color.alpha(secondaryColor)
                    rangeThumbPaint.color =
                        Color.argb(
                            (a + (`as` - a) * factor).roundToInt(),
                            (r + (rs - r) * factor).roundToInt(),
                            (g + (gs - g) * factor).roundToInt(),
                            (b + (bs - b) * factor).roundToInt()
                        )
                } else {
                    // Without blending the color switches only during the first tenth of the fade,
                    // while the fraction is above 0.9.
                    rangeThumbPaint.color = when {
                        limitReachedFraction > 0.9 -> timeLineRangeThumbLimitReachedColor
                        else -> timeLineRangeThumbColor
                    }
                }
            }
            // Filling the whole range and then clearing the selection leaves only the border and
            // the two handles.
            canvas.drawRoundRect(
                rangeRectF,
                radius,
                radius,
                rangeThumbPaint
            )
            canvas.drawRect(
                selectedArea,
                clearPaint
            )
        }
        if (drawInsideArea) {
            canvas.drawRect(
                selectedArea,
                selectedAreaPaint
            )
        }
        canvas.restore()

        // The marks are drawn after the range layer is restored so they sit on top of the handles.
        if (controlsEnabled) {
            drawRangeThumbMark(
                canvas,
                thumbMarkLeft
            )
            drawRangeThumbMark(
                canvas,
                thumbMarkRight
            )
        }

        if (advancedInformationMode && controlsEnabled) {
            val duration =
                (endTimeInNanoseconds - startTimeInNanoseconds).atLeastLong(0L)
            if (duration > 0) {
                val string =
                    formatTime(duration)

                // Text bounds at 12 dp, padded by 8 dp on each axis for the background.
                val durationTextRect = drawableFont.obtainTextBounds(
                    string,
                    12 * displayDensity
                ).also {
                    mark.next.parent = it
                    mark.next = it
                }

                val durationBackgroundRect = PooledRect.obtain(durationTextRect)
                    .apply {
                        addPadding(
                            displayDensity * 8,
                            8 * displayDensity
                        )
                    }
                    .also {
                        mark.next.parent = it
                        mark.next = it
                    }

                canvas.save()
                try {
                    // Moves the origin so the background's right edge meets the selection's right
                    // edge, or the view edge if that is further left, and its top meets the
                    // selection top; the text is then drawn at the translated origin.
                    canvas.translate(
                        selectedArea.getRight().atMostFloat(
                            fullArea.getRight()
                        ) - durationBackgroundRect.getWidth() - durationBackgroundRect.getLeft(),
                        selectedArea.getTop() - durationBackgroundRect.getTop()
                    )
                    canvas.drawRect(
                        durationBackgroundRect,
                        durationBackgroundPaint
                    )
                    canvas.drawText(
                        string,
                        0f,
                        0f,
                        drawableFont.getTextPaint()
                    )
                } finally {
                    canvas.restore()
                }
            }
        }

        // The time indicator is hidden while START, END or SCROLL is dragged and shown otherwise.
        if (currentDraggingThump == DraggedThump.TIME ||
            currentDraggingThump == null
        ) {
            canvas.drawRoundRect(
                timeThumb,
                timeThumb.width(),
                timeThumb.width(),
                thumbPaint
            )
        }

        // Keeps redrawing while the limit color fades, so the blend advances without further touch
        // events.
        if (limitReachedFraction > 0.0001f) {
            postInvalidate()
        }
        mark.recycle()
    }

    /**
     * Builds minutes, remaining seconds and a sub-second part: 83.45 s gives 1, 23 and tenths 450
     * / 100 = 4; with the frame option the part is the 450 ms remainder in nanoseconds divided by
     * one frame duration.
     */
    protected open fun formatTime(timeInNanoseconds: Long): String {
        val seconds = TimeUnitConverter.convert(timeInNanoseconds, TimeUnit.NANOSECONDS, TimeUnit.SECONDS)
        val minutes = seconds / 60L
        return resources.getString(
            R.string.trim_slider_time_format,
            minutes,
            seconds - 60 * minutes,
            (if (displayFrameInsteadOfFractionOfSecond) {
                ((timeInNanoseconds % 1_000_000_000L) / singleFrameDuration)
            } else {
                (TimeUnitConverter.convert(timeInNanoseconds, TimeUnit.NANOSECONDS, TimeUnit.MILLISECONDS) % 1_000) / 100
            }).toInt()
        )
    }

    /**
     * The same string resources are formatted both with and without a duration argument, which the
     * lint suppression allows.
     */
    @SuppressLint("StringFormatInvalid")
    private fun getTimeLabel(isMin: Boolean): String {
        // isMin selects the minimum label, otherwise the maximum label; each embeds the formatted
        // TrimSettings duration only when its show flag is set.
        val string = if (isMin) {
            if (showTimeInMinLabel) {
                context.getString(
                    R.string.trim_slider_min_duration_label,
                    TimeUtils.formatDuration(trimSettings.getMinimumDuration())
                )
            } else {
                context.getString(R.string.trim_slider_min_duration_label)
            }
        } else {
            if (showTimeInMaxLabel) {
                context.getString(
                    R.string.trim_slider_max_duration_label,
                    TimeUtils.formatDuration(trimSettings.getMaximumDuration())
                )
            } else {
                context.getString(R.string.trim_slider_max_duration_label)
            }
        }
        return string
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(rawEvent: MotionEvent): Boolean {
        val mark = RecyclerMark.obtainOrCreate()
        // Without a video duration no touch is handled here and the event goes to
        // super.onTouchEvent.
        val loaded = hasVideoDuration

        val handled = if (loaded) {
            val touch = TouchPointer.obtain(rawEvent).also {
                mark.next.parent = it
                mark.next =
                    it
            }

            when {
                touch.isActionDown() -> {
                    // Snapshots start and duration at touch down; SCROLL moves are applied
                    // relative to them.
                    zoomAtDragStart = timeToPos(startTimeInNanoseconds)
                    startTimeAtDragStart = startTimeInNanoseconds
                    durationAtDragStart = endTimeInNanoseconds - startTimeInNanoseconds

                    // Hit testing order: start handle, end handle, then, with auto zoom on, any
                    // touch outside the time indicator becomes SCROLL, or nothing when controls
                    // are off. Every other touch, including all touches away from the handles when
                    // auto zoom is off, becomes TIME.
                    currentDraggingThump = when {
                        controlsEnabled && startThumbRect.also { thump ->
                            mark.next.parent = thump
                            mark.next = thump
                            thump.addMargin(timeLineRangeThumbTouchOffset)
                        }.let { touch.isInside(it) } -> DraggedThump.START
                        controlsEnabled && endThumbRect.also { thump ->
                            mark.next.parent = thump
                            mark.next = thump
                            thump.addMargin(timeLineRangeThumbTouchOffset)
                        }.let { touch.isInside(it) } -> DraggedThump.END
                        autoZoomEnabled && timeThumbRect.also { thump ->
                            mark.next.parent = thump
                            mark.next = thump
                            thump.addMargin(timeLineRangeThumbTouchOffset)
                        }.let { !touch.isInside(it) } -> when {
                            controlsEnabled -> DraggedThump.SCROLL
                            else -> null
                        }
                        else -> DraggedThump.TIME
                    }

                    // Always runs once; it re-posts itself only while a part is being dragged.
                    startHandleUpdateLoop()
                    val thumpIsPressed = currentDraggingThump != null
                    if (thumpIsPressed) {
                        tooltip?.hide()
                        // The tooltip starts empty; the update loop fills in its text and
                        // position.
                        tooltip = ImgLyTooltip.show(
                            this,
                            ""
                        )
                        // Pausing is requested only when pauseWhenSeeking is set; the second
                        // argument is true for every dragged part except TIME.
                        videoState.startSeeking(
                            currentDraggingThump != null && pauseWhenSeeking,
                            currentDraggingThump != DraggedThump.TIME
                        )
                    }

                    // Returning false when nothing was picked hands the gesture to
                    // super.onTouchEvent.
                    thumpIsPressed
                }
                // Ends seeking and reports the dragged part once, then animates the zoom to fit
                // the new selection.
                touch.isActionUp() -> {
                    tooltip?.hide()
                    tooltip = null
                    val draggingThump = currentDraggingThump
                    if (draggingThump != null) {
                        videoState.stopSeeking()
                        onSeekDone(draggingThump)
                        currentDraggingThump = null
                    }

                    updateFocus()
                    false
                }
                else -> {
                    val allRect = timelineRect.also { all ->
                        mark.next.parent = all
                        mark.next = all
                    }

                    val t = touch.computeDiff().also { t ->
                        mark.next.parent = t
                        mark.next = t
                    }

                    // Nanoseconds per pixel of the duration at drag start: a 10 s range on a 1000
                    // px timeline gives 10^7.
                    val scrollDistanceFactor = durationAtDragStart / allRect.getWidth()

                    val edgeSnapStart = allRect.getLeft() - accelerationOffset
                    val edgeSnapEnd = allRect.getRight() + accelerationOffset

                    val scrollDistanceMultiplier = 20

                    val cx = t.currentX

                    // Past the left or right edge zone the speed grows with the overshoot times 20
                    // and is at least 1 in size: 5 px past the right zone with 10^7 ns/px gives
                    // 10^9 ns per second; the left side is negative.
                    scrollDistanceAtDrag = when {
                        cx < edgeSnapStart -> -(scrollDistanceFactor * (edgeSnapStart - cx) * scrollDistanceMultiplier)
                            .atLeastFloat(1f)
                        cx > edgeSnapEnd -> (scrollDistanceFactor * (cx - edgeSnapEnd) * scrollDistanceMultiplier)
                            .atLeastFloat(1f)
                        else -> 0f
                    }.roundToLong()

                    // Clamped conversion, so a finger outside the strip maps to a time within the
                    // video's range.
                    val time = convertPosToTime(t.currentX)
                    when (currentDraggingThump) {
                        DraggedThump.TIME -> {
                            currentTimeInNanoseconds = time
                            true
                        }

                        // After moving an edge the playback time follows it, so the preview shows
                        // the frame at the edge.
                        DraggedThump.END -> {
                            endTimeInNanoseconds = time
                            currentTimeInNanoseconds = endTimeInNanoseconds
                            true
                        }

                        DraggedThump.START -> {
                            startTimeInNanoseconds = time
                            currentTimeInNanoseconds = startTimeInNanoseconds
                            true
                        }

                        // The pixel difference is turned into time at the current scale and
                        // subtracted from the start captured at touch down; with auto zoom off the
                        // sign is flipped, so the two modes move the range in opposite directions
                        // for the same finger motion.
                        DraggedThump.SCROLL -> {
                            val factor = if (autoZoomEnabled) {
                                t.xDiff
                            } else {
                                -t.xDiff
                            }
                            val xDiff = (((factor * maxVisibleDurationInNano) / (spanWidth * timeViewZoom)).roundToLong())
                            val startTime = (startTimeAtDragStart - xDiff).atLeastLong(0L)
                            // The duration captured at touch down is kept, then playback jumps to
                            // the new start and the view is refocused at once without animation.
                            setStartAndDuration(startTime, durationAtDragStart)
                            currentTimeInNanoseconds = startTimeInNanoseconds
                            updateFocus(false)
                            true
                        }
                        // With nothing picked the move still seeks, to one nanosecond before the
                        // touched time, but the event is reported as not handled.
                        null -> {
                            currentTimeInNanoseconds = time - 1
                            false
                        }
                    }
                }
            }
        } else {
            false
        }

        // Every event redraws, whether or not it was handled here.
        postInvalidate()

        val result =
            handled || super.onTouchEvent(rawEvent)

        mark.recycle()
        return result
    }

    /**
     * Runs once per posted frame while a part is dragged, applying auto-scroll and updating the
     * tooltip. On the first call lastTime is now, so the elapsed time is 0 and nothing scrolls.
     */
    private fun startHandleUpdateLoop(lastTime: Long = System.currentTimeMillis()) {
        val startTime = System.currentTimeMillis()

        if (currentDraggingThump == DraggedThump.START ||
            currentDraggingThump == DraggedThump.END
        ) {
            val scrollDistance = scrollDistanceAtDrag

            val ratio = startTime - lastTime
            if (autoZoomEnabled && ratio > 0 && scrollDistance != 0L) {
                // Scales the per-second speed by the elapsed milliseconds: 10^9 ns per second over
                // 16 ms gives 1.6 × 10^7 ns.
                val diff = (scrollDistance / (1000f / ratio)).roundToLong()

                // A negative step extends the start to the left, a positive one extends the end to
                // the right, whichever handle is held.
                if (diff < 0) {
                    startTimeInNanoseconds += diff
                } else {
                    endTimeInNanoseconds += diff
                }
                // Keeps the view scrolled so the moved edge stays on screen with rubberBandOffset
                // pixels of margin: the offset must lie between the start minus that margin and
                // the end minus the span less that margin.
                timeViewOffset = clampLong(
                    timeViewOffset + diff,
                    startTimeInNanoseconds - pixelsToNanoseconds(rubberBandOffset),
                    endTimeInNanoseconds - pixelsToNanoseconds(
                        spanWidth - rubberBandOffset
                    )
                )
            }
        }

        val tt = tooltip
        // The time the tooltip follows; -1 when nothing is dragged, which keeps the plain time
        // text from showing.
        val touchTime: Long = when (currentDraggingThump) {
            DraggedThump.SCROLL,
            DraggedThump.START -> startTimeInNanoseconds
            DraggedThump.TIME -> currentTimeInNanoseconds
            DraggedThump.END -> endTimeInNanoseconds
            else -> -1L
        }

        val trimDuration = trimDurationInNanoseconds

        // Limits apply only with checkLimits on and no selected part; the min and max checks allow
        // one nanosecond of tolerance so a duration clamped onto a limit still counts as at it.
        val isLimitReached = checkLimits && selectedVideo == null && trimDuration < trimSettings.getMinimumDuration()
        val isMinLimitReached = checkLimits && selectedVideo == null && trimDuration <= trimSettings.getMinimumDuration() + 1
        val isMaxLimitReached = checkLimits && selectedVideo == null && trimDuration >= trimSettings.getMaximumDuration() - 1

        val startReached = startTimeInNanoseconds <= 0
        val endReached = endTimeInNanoseconds >= videoDurationInNanoseconds
        // START and END raise the limit flag at the video edge or at either duration limit, other
        // drags only at the video edges, and never while the default range is selected.
        setLimitReached(
            hasDefaultValues.not() && currentDraggingThump?.let { thump ->
                when (thump) {
                    DraggedThump.START -> startReached || isMinLimitReached || isMaxLimitReached
                    DraggedThump.END -> endReached || isMinLimitReached || isMaxLimitReached
                    else -> startReached || endReached
                }
            } ?: false)

        if (tt != null) {
            val atMin = isMinLimitReached
            val atMax = isMaxLimitReached
            // For START and END the min or max label is shown at a duration limit, except at the
            // video edge while at the maximum.
            val showImgLyTooltip = when {
                currentDraggingThump == DraggedThump.START &&
                        !(startReached && atMax) -> true
                currentDraggingThump == DraggedThump.END &&
                        !(endReached && atMax) -> true
                else -> false
            }
            if (showImgLyTooltip && (atMin || atMax)) {
                tt.text = getTimeLabel(atMin)
                tt.showAt(
                    timeToPos(touchTime),
                    -5 * displayDensity
                )
            } else {
                // Otherwise a too-short warning is shown for any drag but TIME, or else the
                // formatted time of the dragged part, all placed above the view at the part's x.
                when {
                    isLimitReached && currentDraggingThump != DraggedThump.TIME -> {
                        tt.text =
                            context.getString(R.string.trim_slider_duration_too_short)
                        tt.showAt(
                            timeToPos(touchTime),
                            -5 * displayDensity
                        )
                    }
                    touchTime >= 0 -> {
                        tt.text =
                            formatTime(
                                touchTime
                            )
                        tt.showAt(
                            timeToPos(touchTime),
                            -5 * displayDensity
                        )
                    }
                }
            }
        }

        // Each repost passes this run's start time, so the next run scrolls by the real time
        // between frames.
        currentDraggingThump?.also {
            // Keep updating while a thumb is dragged.
            post({
                startHandleUpdateLoop(startTime)
            })
        }
    }

    /**
     * Each true call restamps the time, so the color stays at full while the limit holds and fades
     * only once the calls stop.
     */
    private fun setLimitReached(isLimitReached: Boolean) {
        limitReached = isLimitReached
        if (isLimitReached) {
            limitReachedTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onLayout(changedCanvas: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changedCanvas, left, top, right, bottom)
        // From Android Q on, strips as wide as the system gesture insets at the view's left and
        // right edges are excluded from system gestures, so drags near the edges reach this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val systemGestureInsets = rootView.rootWindowInsets.systemGestureInsets
            systemGestureExclusionRects[0].set(0, 0, systemGestureInsets.left, height)
            systemGestureExclusionRects[1].set(width - systemGestureInsets.right, 0, width, height)
            setSystemGestureExclusionRects(systemGestureExclusionRects)
        }
    }

    /**
     * The base class's attached flag is set only once the view has a parent, and zoom and offset
     * are reapplied immediately for the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (parent != null) {
            attached = true
        }
        updateFocus(false)
    }

    /**
     * Mutable defaults read when each view's delegates are created, so changing them affects only
     * views created afterwards; sizes are in dp, and colors are resolved through
     * ColorResources.getColor at construction.
     */
    companion object {
        @JvmField
        var defaultShowTimeInMinLabel = false

        @JvmField
        var defaultShowTimeInMaxLabel = false

        @JvmField
        var defaultDisplayFrameInsteadOfFractionOfSecond = false

        @JvmField
        var defaultTargetFrameImageAspect = 0.3409091f

        @JvmField
        var defaultTimeLineOutsideAlpha = 0.3f

        @JvmField
        var defaultTimeLineThumpPadding = 4f

        @JvmField
        var defaultTimeLineThumbWidth = 4f

        @JvmField
        var defaultTimeLineRangeCornerRadius = 4f

        @JvmField
        var defaultTimeLineRangeThumbWidth = 24f

        @JvmField
        var defaultTimeLineRangeBorderThickness = 4f

        @JvmField
        var defaultTimeLineRangeThumbMarkWidth = 8f

        @JvmField
        var defaultTimeLineRangeThumbMarkHeight = 20f

        @JvmField
        var defaultTimeLineRangeThumbMarkThickness = 2f

        @JvmField
        var defaultTimeLineRangeThumbTouchOffset = 46f

        @JvmField
        var defaultAccelerationOffset = 23f

        /**
         * Stored as a Long but turned into an Int for the themed attribute.
         */
        @JvmField
        var defaultLimitReachedColorAnimationTime = 500L

        @JvmField
        var defaultTimeLineThumbColor = UiColors.timeLineThumb

        @JvmField
        var defaultTimeLineRangeThumbHasDefaultColor = UiColors.rangeThumbDefault

        @JvmField
        var defaultTimeLineRangeThumbLimitReachedColor = UiColors.rangeThumbLimitReached

        @JvmField
        var defaultTimeLineRangeThumbMarkLimitColor = UiColors.rangeThumbMarkLimit

        @JvmField
        var defaultTimeLineRangeThumbColor = UiColors.rangeThumb

        @JvmField
        var defaultTimeLineRangeThumbMarkColor = UiColors.timeLineThumb

        @JvmField
        var defaultDurationTimeBackgroundColor = UiColors.durationTimeBackground

        @JvmField
        var defaultDurationTimeTextColor = UiColors.durationTimeText

        @JvmField
        var defaultTimeLineSelectedAreaColor = UiColors.selectedArea
    }
}
