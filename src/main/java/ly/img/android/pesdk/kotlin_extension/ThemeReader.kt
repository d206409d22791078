/*
 * Binds delegated properties to indices of one styleable array. Each factory builds an Attribute
 * that adds itself to the reader's shared list. readAttributes resolves the theme once and lets
 * each listed attribute copy its index if set, while putValue overrides by index from code.
 */
package ly.img.android.pesdk.kotlin_extension

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Reads a view's styled attributes (of one styleable) into properties: each property holds its
 * default until [readAttributes] finds the attribute set.
 */
class ThemeReader(private val styleable: IntArray) {

    private val attributes = ArrayList<Attribute<*>>()

    inner class Attribute<T>(private var value: T, private val index: Int, private val read: TypedArray.(Int, T) -> T) : ReadWriteProperty<Any, T> {
        init {
            // Registering here lets readAttributes and putValue reach the property; one created
            // after a read misses that read.
            attributes.add(this)
        }

        fun readFrom(array: TypedArray) {
            // Unset indices keep the current value, which may come from putValue.
            if (array.hasValue(index)) value = array.read(index, value)
        }

        @Suppress("UNCHECKED_CAST")
        fun putIfAt(at: Int, value: Any?) {
            // T is erased, so this cast checks nothing; a mismatched value fails only where the
            // property is read.
            if (at == index) this.value = value as T
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): T = value

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            this.value = value
        }
    }

    fun booleanAttribute(default: Boolean, index: Int) = Attribute(default, index) { i, d -> getBoolean(i, d) }

    fun floatAttribute(default: Float, index: Int) = Attribute(default, index) { i, d -> getFloat(i, d) }

    fun dimensionAttribute(default: Float, index: Int) = Attribute(default, index) { i, d -> getDimension(i, d) }

    fun intAttribute(default: Int, index: Int) = Attribute(default, index) { i, d -> getInt(i, d) }

    /**
     * Sets the attribute at [index] (of the styleable) in code, as if the theme had given [value].
     */
    fun putValue(index: Int, value: Any?) {
        attributes.forEach { it.putIfAt(index, value) }
    }

    fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val array = context.theme.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes)
        try {
            attributes.forEach { it.readFrom(array) }
        } finally {
            // Recycling in finally returns the array even when a read throws; the array is
            // unusable afterwards.
            array.recycle()
        }
    }
}
