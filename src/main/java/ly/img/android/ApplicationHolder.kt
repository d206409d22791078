package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * Holds the application context the editor was started with.
 */
object ApplicationHolder {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContextOrNull(): Context? = context

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("The editor is not started, call ly.img.android.c.d(context) first")

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    fun getAppResources(): Resources = AppResources.getResources()

    @JvmStatic
    fun getSystemService(name: String): Any? = getContext().getSystemService(name)
}
