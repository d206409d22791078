/*
 * Picks a seeded random element from a list that is read again on every pick.
 */
package ly.img.android.pesdk.backend.random

class ListRandom<T>(
    private var list: () -> List<T>
) : Randomizer {
  override fun setSeed(seed: Long) = generator.setSeed(seed)
  private val generator = SeededRandom()

  fun pick(): T = generator.pickFromList(list())
}
