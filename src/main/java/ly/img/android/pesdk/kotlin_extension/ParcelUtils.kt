package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel

/**
 * Writes and reads values of a declared class into parcels.
 */
object ParcelUtils {
    @JvmStatic
    fun writeParcelValue(dest: Parcel, value: Any?, valueClass: Class<*>?) {
        dest.writeValue(value)
    }

    @JvmStatic
    fun readParcelValue(source: Parcel, valueClass: Class<*>?): Any? =
        source.readValue((valueClass ?: ParcelUtils::class.java).classLoader)

    /**
     * A class that can be made for the given type: interfaces of collections get their usual
     * implementation.
     */
    @JvmStatic
    fun classOf(type: Class<*>): Class<*> = when {
        !type.isInterface && !java.lang.reflect.Modifier.isAbstract(type.modifiers) -> type
        List::class.java.isAssignableFrom(type) -> ArrayList::class.java
        Set::class.java.isAssignableFrom(type) -> LinkedHashSet::class.java
        Map::class.java.isAssignableFrom(type) -> HashMap::class.java
        else -> ArrayList::class.java
    }
}
