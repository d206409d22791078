package ly.img.android.pesdk.utils

object ClassLoaderUtils {
    /**
     * Loads the classes named in the (nested) arrays of names or classes that are of the given
     * type; names that are not in the build are skipped.
     */
    @JvmStatic
    fun <T> recursiveClassArrayLoad(names: Any, type: Class<T>): Array<Class<out T>> {
        val classes = ArrayList<Class<out T>>()
        fun load(entry: Any?) {
            when (entry) {
                is Array<*> -> entry.forEach { load(it) }
                is Iterable<*> -> entry.forEach { load(it) }
                is Class<*> -> if (type.isAssignableFrom(entry)) {
                    @Suppress("UNCHECKED_CAST")
                    classes.add(entry as Class<out T>)
                }
                is String -> try {
                    load(Class.forName(entry))
                } catch (e: ClassNotFoundException) {
                } catch (e: LinkageError) {
                }
            }
        }
        load(names)
        return classes.toTypedArray<Class<out T>>()
    }
}
