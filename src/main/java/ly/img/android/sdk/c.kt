package ly.img.android.sdk

/**
 * This Class holds the current version of PESDK.
 */
object c {
    /**
     * PESDK version
     */
    @JvmField
    val b: String = "10.10.3"
    @JvmField
    val c: String = ""
    @JvmField
    val d: String = ""
}
