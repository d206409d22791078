package ly.img.android.pesdk.backend.model.state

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
}
