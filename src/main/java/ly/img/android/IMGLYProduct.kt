package ly.img.android

/**
 * The editor product a settings list belongs to. Features are available only as far as the
 * applied licence grants them (see [d.g]).
 */
enum class IMGLYProduct {
    UNKNOWN, PESDK, VESDK;

    fun hasFeature(feature: Feature): Boolean = this != UNKNOWN && d.isLicensed()
}
