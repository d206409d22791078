package ly.img.android.acs

/**
 * A part that runs only while the camera screen is visible: started in onStart, stopped in onStop.
 */
interface CameraLifecycle {
    fun start()
    fun stop()
}
