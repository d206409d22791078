package ly.img.android.pesdk.backend.model.state

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * This State which contains the information about the current loaded (video or image) source
 */
open class LoadState : ImglyState() {

    /** Type of source. */
    enum class SourceType {
        /**
         * Source type unknown.
         */
        UNKNOWN,

        /**
         * Source is broken.
         */
        BROKEN,

        /**
         * Source type is an image.
         */
        IMAGE,

        /**
         * Source type is a video.
         */
        VIDEO,

        /**
         * Source type is a motion photo.
         */
        MOTION_PHOTO;

        companion object {
            /**
             * The type of the file the uri names: a supported image, a readable video, or broken
             * (also when it can't be read at all).
             */
            @JvmStatic
            fun detectTypeSafe(uri: android.net.Uri?): SourceType = try {
                when {
                    uri == null -> BROKEN
                    ImageSource.create(uri).isSupportedImage -> IMAGE
                    VideoSource.create(uri).fetchFormatInfo() != null -> VIDEO
                    else -> BROKEN
                }
            } catch (e: Exception) {
                BROKEN
            }
        }
    }

    /**
     * Resolved on first use rather than at construction, so the state model is looked up only once
     * it is needed.
     */
    private val loadSettings by lazy {
        getStateModel(LoadSettings::class.java)
    }

    private var sourceInfoRequested = false
    private var imageSource: ImageSource? = null
    var videoSource: VideoSource? = null
        private set

    /**
     * Returns the source of the currently edited image, or `null` if there is none or the product is not PESDK.
     */
    val imageSourceForDecoder: ImageSource?
        get() = if (product == IMGLYProduct.PESDK) imageSource else null

    /**
     * Returns the source of the currently edited video, or `null` if there is none or the product is not VESDK.
     */
    val videoSourceForMediaCodec: VideoSource?
        get() = if (product == IMGLYProduct.VESDK) videoSource else null

    /**
     * Returns the size of the currently loaded source.
     */
    val sourceSize: ImageSize
        get() = imageSourceForDecoder?.size ?: videoSourceForMediaCodec?.fetchFormatInfo()?.rotatedSize ?: ImageSize.EMPTY

    var sourceType: SourceType = SourceType.UNKNOWN
        private set

    /**
     * Returns `true` if the source is broken.
     */
    open val isBroken: Boolean
        get() = sourceType == SourceType.BROKEN

    /**
     * Returns `true` if a source is set.
     */
    open val hasSource: Boolean
        get() = sourceType != SourceType.UNKNOWN

    /**
     * Returns `true` if the selected source is unsupported.
     */
    val isSourceUnsupported: Boolean
        get() = (product == IMGLYProduct.PESDK && sourceType != SourceType.IMAGE)
                || (product == IMGLYProduct.VESDK && sourceType != SourceType.VIDEO)

    /**
     * Loads the source info. To get notified when the loading has finished subscribe to a
     * LoadState change.
     */
    open fun loadSourceInfo() {
        val uri = loadSettings.source
        // A missing URI marks the source broken, so hasSource reports true even though nothing was
        // loaded.
        if (uri == null) {
            sourceType = SourceType.BROKEN
            sourceInfoRequested = false
            notifyState("LoadState.IS_READY")
            checkSourceErrors()
            return
        }

        /** Sets [imageSource] and [sourceType] if the source is a supported image. */
        val image = ImageSource.create(uri)
        // Images are probed first; a supported image fixes sourceType to IMAGE.
        if (image.isSupportedImage) {
            imageSource = image
            sourceType = SourceType.IMAGE
        }

        /** Sets [videoSource], and [sourceType] if a valid video source can be found. */
        if (imageSourceForDecoder == null) {
            // Also reached for a supported image when the product is not PESDK, because the check
            // goes through imageSourceForDecoder rather than imageSource.
            val video = VideoSource.create(uri)
            // Null format info means the URI could not be read as a video, so sourceType stays
            // unchanged.
            if (video.fetchFormatInfo() != null) {
                videoSource = video
                sourceType = SourceType.VIDEO
            }
        }

        // Clearing the flag lets a later ready show state start another load.
        sourceInfoRequested = false
        // If no probe matched, UNKNOWN becomes BROKEN, so after a load hasSource is always true.
        if (sourceType == SourceType.UNKNOWN) {
            sourceType = SourceType.BROKEN
        }

        // IS_READY goes out before the error events, so listeners of those events already see the
        // final sourceType.
        notifyState("LoadState.IS_READY")
        checkSourceErrors()
    }

    protected open fun onShowStateChanged(editorShowState: EditorShowState) {
        if (editorShowState.isReady == false) return

        // Guards against starting a second loader thread while one is pending.
        if (!sourceInfoRequested) {
            sourceInfoRequested = true
            LoadStateSourceTask("ImageSourcePathLoad${System.identityHashCode(null)}", this).execute()
        }
    }

    private fun checkSourceErrors() {
        if (sourceType == SourceType.BROKEN) {
            notifyState("LoadState.SOURCE_IS_BROKEN")
        }
        // A BROKEN source is never IMAGE or VIDEO, so for PESDK or VESDK both SOURCE_IS_BROKEN and
        // SOURCE_IS_UNSUPPORTED fire.
        if (isSourceUnsupported) {
            notifyState("LoadState.SOURCE_IS_UNSUPPORTED")
        }
    }

    fun onSourcePreloaded() {
        notifyState("LoadState.SOURCE_PRELOADED")
    }

    /**
     * To manually mark the source as broken call this method.
     */
    fun notifySourceBroken() {
        notifyState("LoadState.SOURCE_IS_BROKEN")
    }

    /**
     * Runs the load on its own thread; SOURCE_INFO is sent only after loadSourceInfo has returned.
     */
    class LoadStateSourceTask(name: String, private val state: LoadState) : ThreadUtils.NamedThread(name) {
        override fun run() {
            state.loadSourceInfo()
            state.notifyState("LoadState.SOURCE_INFO")
        }
    }
}
