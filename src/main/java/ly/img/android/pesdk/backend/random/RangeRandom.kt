/*
 * Picks a seeded random Int from a range that is fetched on each pick, with both ends included.
 */
package ly.img.android.pesdk.backend.random

class RangeRandom(
    private var range: () -> IntRange
) : Randomizer {
  override fun setSeed(seed: Long) = generator.setSeed(seed)
  private val generator = SeededRandom()

  fun pick(): Int = generator.nextIntInRange(range())
}
