package ly.img.android.acs

/**
 * Gives the camera the place a photo is taken at; the camera settings make one from the class
 * they are given.
 */
open class GpsLocationProvider
