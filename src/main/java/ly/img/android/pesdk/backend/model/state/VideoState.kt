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

    /**
     * The composition time of the frame shown, in nanoseconds.
     */
    private var presentationTime: Long = 0L

    /**
     * Playing is what the user started; paused is a hold while seeking, after which playing goes on.
     */
    private var playing = false
    private var paused = false
    private var seeking = false
    private var restartAfterSeek = false

    fun getVideoDuration(): Long = videoDuration

    fun setVideoDuration(value: Long) {
        videoDuration = value
        notifyState("VideoState.VIDEO_DURATION")
    }

    fun getPresentationTime(): Long = presentationTime

    /**
     * Shows the frame at the composition time: it becomes the presentation time and a frame is
     * asked for.
     */
    fun seekTo(timeInNanoseconds: Long) {
        presentationTime = timeInNanoseconds
        notifyState("VideoState.REQUEST_NEXT_FRAME")
    }

    fun isPlaying(): Boolean = playing

    fun isPaused(): Boolean = paused

    fun play() {
        if (!playing) {
            playing = true
            notifyState("VideoState.VIDEO_START")
        }
    }

    fun pause() {
        if (playing) {
            playing = false
            notifyState("VideoState.VIDEO_STOP")
        }
    }

    /**
     * A seek begins: with [pausePlayback] a running playback holds until [stopSeeking]; with
     * [restartAtTrimStart] it then goes on from the start of the trim (the trim was moved), else
     * from where the seek left it.
     */
    fun startSeeking(pausePlayback: Boolean, restartAtTrimStart: Boolean) {
        seeking = true
        paused = pausePlayback && playing
        restartAfterSeek = restartAtTrimStart
        notifyState("VideoState.SEEK_START")
    }

    fun stopSeeking() {
        if (!seeking) return
        seeking = false
        if (paused) {
            paused = false
            if (restartAfterSeek && playing) {
                seekTo(getStateModel(TrimSettings::class.java).getStartTime())
            }
        }
        notifyState("VideoState.SEEK_STOP")
    }

    /**
     * A part shown on its own (instead of the composition at the presentation time), or null.
     */
    var currentVideoPart: MediaPart? = null

    /**
     * The part that is shown, once it has a frame.
     */
    var videoSource: MediaPart? = null
        private set

    /**
     * The time of the frame shown, counted from the trim start, in nanoseconds.
     */
    @Volatile
    private var currentTime = 0L

    /**
     * While exporting: whether frames follow the one just rendered.
     */
    @Volatile
    var hasNext = true
        private set

    fun getCurrentTime(): Long = currentTime

    fun setCurrentTime(timeInNano: Long) {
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
