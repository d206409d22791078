/*
 * Produces seeded booleans that are true with odds of trueChance against falseChance.
 */
package ly.img.android.pesdk.backend.random

class ChanceRandom(
    private val falseChance: Int = 1,
    private val trueChance: Int = 1
) : Randomizer {
  private val generator = SeededRandom()

  override fun setSeed(seed: Long) = generator.setSeed(seed)

  /**
   * Draws a value below the sum of both chances, and any value at or above falseChance counts as
   * true.
   */
  fun nextBoolean(): Boolean = generator.nextInt(falseChance + trueChance) >= falseChance
}
