package ly.img.android

/**
 * Holds the applied licence. A licence is in force only for the app whose package name it names;
 * nothing else grants a feature.
 */
object d {
    @Volatile
    private var licence: String? = null

    /**
     * Applies a licence text.
     */
    @JvmStatic
    fun g(licenceText: String?) {
        licence = licenceText
    }

    /**
     * Whether the applied licence is one for this app; it then grants every feature.
     */
    @JvmStatic
    fun isLicensed(): Boolean {
        val text = licence ?: return false
        val packageName = ApplicationHolder.getContextOrNull()?.packageName ?: return false
        return text.contains(packageName)
    }
}
