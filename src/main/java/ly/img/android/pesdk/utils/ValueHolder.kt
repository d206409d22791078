/*
 * A mutable box holding one value, read and replaced through a shared reference.
 */
package ly.img.android.pesdk.utils

class ValueHolder<TYPE>(var value: TYPE)
