/*
 * A deterministic integer generator: each next() derives a new state from the current seed with
 * fixed multiplier arithmetic and stores it as the seed, and the helpers map results onto ranges,
 * lists and arrays.
 */
package ly.img.android.pesdk.backend.random

class SeededRandom(private var seed: Long = System.nanoTime()) : Randomizer {

  override fun setSeed(seed: Long) {
    this.seed = seed
  }

  fun getSeed(): Long = seed

  fun next(): Int {
    // Only the low 32 bits of the stored seed are used, split into hi and lo around Q, and a
    // negative combination is wrapped by adding M.
    val seed = getSeed().toInt()
    var hi: Int = seed / Q
    var lo: Int = seed % Q
    var test: Int = A * lo - R * hi
    if (test < 0) {
      test = test + 0x7fffffff
    } else if (test == 0) {
      test = 0x7ffffffe
    }
    if (test == -1) {
      test = 0x7ffffffe
    }
    setSeed(test.toLong())
    return test
  }

  /**
   * A range of 0 throws ArithmeticException, so pickFromList and pickFromArray fail on empty
   * input.
   */
  fun nextInt(range: Int): Int = next() % range

  fun nextIntBetween(from: Int, to: Int) = nextInt(to - from + 1) + from

  fun nextIntInRange(range: IntRange): Int = nextIntBetween(range.first, range.last)

  fun <T> pickFromList(from: List<T>): T = from[nextInt(from.size)]

  fun <T> pickFromArray(from: Array<T>): T = from[nextInt(from.size)]

  companion object {
    private const val A = 16807
    private const val R: Int = 2836
    private const val M: Int = 0x7fffffff
    private const val Q = M / A
  }
}
