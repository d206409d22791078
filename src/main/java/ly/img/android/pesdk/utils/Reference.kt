package ly.img.android.pesdk.utils

/**
 * A value that can be read and replaced.
 */
interface Reference<T> {
    fun get(): T
    fun set(value: T)
}

object ReferenceFactory {
    /**
     * A reference whose value is made by [initializer] on first read.
     */
    @JvmStatic
    fun <T> create(initializer: () -> T): Reference<T> = object : Reference<T> {
        private var initialized = false
        private var value: T? = null

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        override fun get(): T {
            if (!initialized) {
                value = initializer()
                initialized = true
            }
            return value as T
        }

        @Synchronized
        override fun set(value: T) {
            this.value = value
            initialized = true
        }
    }
}
