/*
 * Holds a three-part version number and orders versions by major, then minor, then patch.
 * compareTo, equals and hashCode read the same three fields, so for instances of one class,
 * compareTo returns 0 exactly when equals is true.
 */
package ly.img.android.pesdk.backend.model.config

open class SemVersion (
        val major: Int = 0,
        val minor: Int = 0,
        val patch: Int = 0
): Comparable<SemVersion> {

    /**
     * For example, 1.2.9 against 1.3.0: the majors match, minor 2 < 3 returns -1, and the patch is
     * never read.
     */
    operator override fun compareTo(other: SemVersion): Int {
        when {
            major < other.major -> return -1
            major > other.major -> return 1
            minor < other.minor -> return -1
            minor > other.minor -> return 1
            patch < other.patch -> return -1
            patch > other.patch -> return 1
        }
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SemVersion

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        private val VERSION_PATTERN = "([0-9]+)[.]?([0-9]*)[.]?([0-9]*)".toRegex()
    }
}
