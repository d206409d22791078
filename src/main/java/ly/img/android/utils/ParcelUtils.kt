package ly.img.android.utils

import android.os.Parcel

/**
 * Class tags in parcels: a reader checks that the parcel holds the class it reads.
 */
object ParcelUtils {
    @JvmStatic
    fun writeClassTag(clazz: Class<*>, dest: Parcel) {
        dest.writeString(clazz.name)
    }

    @JvmStatic
    fun readClassTag(clazz: Class<*>, source: Parcel) {
        val tag = source.readString()
        if (tag != clazz.name) {
            throw IllegalStateException("Parcel holds \"$tag\" where \"${clazz.name}\" was expected")
        }
    }
}
