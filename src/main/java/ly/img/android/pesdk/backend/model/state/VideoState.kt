package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.MediaPart
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The playback of the video composition.
 */
class VideoState : ImglyState() {
    /**
     * The end of the composition in nanoseconds, below 0 while there is none.
     */
    private var videoDuration: Long = -1L

    fun getVideoDuration(): Long = videoDuration

    fun setVideoDuration(value: Long) {
        videoDuration = value
        notifyState("VideoState.VIDEO_DURATION")
    }

    @Volatile
    var isPlaying = false
        private set

    @Volatile
    var isPaused = false
        private set

    /**
     * A part shown on its own (instead of the composition at the current time), or null.
     */
    var currentVideoPart: MediaPart? = null

    /**
     * The part that is shown, once it has a frame.
     */
    var videoSource: MediaPart? = null
        private set

    @Volatile
    private var currentTime = 0L

    /**
     * While exporting: whether frames follow the one just rendered.
     */
    @Volatile
    var hasNext = true
        private set

    /**
     * The time shown, in nanoseconds.
     */
    fun currentTime(): Long = currentTime

    fun setCurrentTime(timeInNano: Long) {
        currentTime = timeInNano
    }

    fun seekTo(timeInNano: Long) {
        currentTime = timeInNano
    }

    fun setVideoSource(part: MediaPart) {
        videoSource = part
    }

    fun setHasNext(hasNext: Boolean) {
        this.hasNext = hasNext
    }

    /**
     * The first frame of the video is ready.
     */
    fun prepare() {
        notifyState("VideoState.VIDEO_READY")
    }

    /**
     * Asks the video composition for the next frame (while exporting).
     */
    fun requestNextFrame() {
        notifyState("VideoState.REQUEST_NEXT_FRAME")
    }
}
