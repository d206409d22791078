/*
 * Logs at error level, through Sentry's logcat adapter under the tag "IMGLY", that a feature is
 * outside the license.
 */
package ly.img.android.pesdk.backend.model.constant

import io.sentry.android.core.SentryLogcatAdapter
import ly.img.android.Feature

/**
 * Reports misuse of the editor.
 */
object ERROR {
    @JvmStatic
    fun reportUnlicensedFeature(feature: Feature?) {
        // A null feature is printed as "null" by the string template.
        SentryLogcatAdapter.e("IMGLY", "The feature $feature is not covered by your license; the tool stays off.")
    }
}
