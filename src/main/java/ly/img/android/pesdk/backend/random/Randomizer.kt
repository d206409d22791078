package ly.img.android.pesdk.backend.random

/**
 * A random generator whose sequence is fixed by a seed.
 */
interface Randomizer {
    fun setSeed(seed: Long)
}
