package ly.img.android.pesdk.kotlin_extension

import kotlin.reflect.KClass

/**
 * Looks up classes of optional SDK modules, which may be absent at run time.
 */
object ClassLookup {
    /**
     * The class that [lookup] names, or null when that class is not there (NoClassDefFoundError).
     */
    @JvmStatic
    fun <T> classOrNull(lookup: () -> Class<T>): Class<T>? = try {
        lookup()
    } catch (e: NoClassDefFoundError) {
        null
    }
}

/**
 * The Java class of [type]; a class that is not there throws NoClassDefFoundError at the caller.
 */
fun d(type: KClass<*>): Class<*> = type.java
