/*
 * Builds a Pair of two booleans in argument order; one shared instance serves every caller.
 */
package app.affirmation2

class PairFactory : (Boolean, Boolean) -> Pair<Boolean, Boolean> {
  override fun invoke(arg1: Boolean, arg2: Boolean) = Pair(arg1, arg2)
  companion object {
    @JvmField val instance: PairFactory = PairFactory()
  }
}
