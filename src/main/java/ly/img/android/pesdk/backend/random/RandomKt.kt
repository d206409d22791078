/*
 * Adds the randomizer to a pool and returns it, so it can be chained in a declaration.
 */
package ly.img.android.pesdk.backend.random

import java.util.HashSet

fun <T : Randomizer> T.addToPool(pool: HashSet<Randomizer>): T {
  pool.add(this)
  return this
}
