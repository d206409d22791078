/*
 * Picks a seeded random element from an array that is fetched again on every pick.
 */
package ly.img.android.pesdk.backend.random

class ArrayRandom<T>(
    private var list: () -> Array<T>
) : Randomizer {
  override fun setSeed(seed: Long) = generator.setSeed(seed)
  private val generator = SeededRandom()

  fun pick(): T = generator.pickFromArray(list())
}
