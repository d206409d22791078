package ly.img.android.acs

/**
 * Gives the camera the place a photo is taken at; the camera settings make one from the class
 * they are given. The camera screen starts and stops it with its own lifecycle.
 */
open class GpsLocationProvider : CameraLifecycle {
    override fun start() {}
    override fun stop() {}
}
