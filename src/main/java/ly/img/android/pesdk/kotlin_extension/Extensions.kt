package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

fun Intent.getTypedExtra(key: String, type: KClass<*>): Any? {
    val javaType = type.java
    @Suppress("DEPRECATION")
    return when {
        Parcelable::class.java.isAssignableFrom(javaType) -> getParcelableExtra<Parcelable>(key)
        else -> getSerializableExtra(key)
    }
}

fun Intent.putTypedExtra(key: String, type: KClass<*>, value: Any?) {
    when (value) {
        null -> removeExtra(key)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> throw IllegalArgumentException("${type.java.name} can not be put into an intent")
    }
}

/**
 * Assigns the value to the property and returns it.
 */
fun <T> T.alsoAssignTo(property: KMutableProperty0<T>): T {
    property.set(this)
    return this
}

fun Float.atLeast(minimum: Float): Float = if (this < minimum) minimum else this

fun Float.limitedTo(maximum: Float): Float = if (this > maximum) maximum else this

/**
 * A property that holds the given object until it is set to something else.
 */
fun <T> instancePropertyOf(value: T) = InstanceProperty(value)

class InstanceProperty<T>(private var value: T) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

fun Int.atLeast(minimum: Int): Int = if (this < minimum) minimum else this

fun Long.atLeast(minimum: Long): Long = if (this < minimum) minimum else this

/**
 * A property that holds its value weakly.
 */
fun <T> f() = WeakProperty<T>()

class WeakProperty<T> {
    private var reference: java.lang.ref.WeakReference<T>? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = value?.let { java.lang.ref.WeakReference(it) }
    }
}
