package ly.img.android

import android.content.Context

/**
 * Start-up of the editor: [d] hands over the app context, [a] ends the set-up and fails when no
 * context was handed over.
 */
object c {
    @JvmStatic
    fun d(context: Context) {
        ApplicationHolder.setContext(context)
    }

    @JvmStatic
    fun a() {
        ApplicationHolder.getContext()
    }
}
