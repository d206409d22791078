package ly.img.android.pesdk.utils

/**
 * A value made on first read and made again whenever [isInvalid] says the held one is stale.
 */
class SingletonReference<T>(
    private val isInvalid: (T) -> Boolean = { false },
    private val generate: () -> T
) {
    private var holder: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    val value: T
        @Synchronized get() {
            val current = holder
            if (current === Unset || isInvalid(current as T)) {
                return generate().also { holder = it }
            }
            return current
        }

    private object Unset
}
