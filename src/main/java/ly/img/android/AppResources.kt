/*
 * Reads resources from ApplicationHolder's context; throws IllegalStateException before
 * setContext.
 */
package ly.img.android

import android.content.res.Resources

/**
 * The app's resources.
 */
object AppResources {
    @JvmStatic
    fun getResources(): Resources = ApplicationHolder.getContext().resources
}
