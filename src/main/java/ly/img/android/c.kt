package ly.img.android

import android.content.Context

/**
 * Start-up of the editor: [d] hands over the app context, [a] ends the set-up.
 */
object c {
    @Volatile
    private var ready = false

    @JvmStatic
    fun d(context: Context) {
        ApplicationHolder.setContext(context)
    }

    @JvmStatic
    fun a() {
        ApplicationHolder.getContext()
        ready = true
    }

    @JvmStatic
    fun isReady() = ready
}
