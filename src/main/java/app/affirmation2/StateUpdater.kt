package app.affirmation2

class StateUpdater : Function1<Any, Any> {
  val kind: Int
  val viewModel: PremiumViewModel

  constructor(viewModel: PremiumViewModel, kind: Int) {
    this.kind = kind
    this.viewModel = viewModel
  }

  /**
   * The argument must be a Pair of two Booleans. Otherwise the casts throw ClassCastException.
   */
  override fun invoke(pair: Any): Any {
    val states = pair as Pair<*, *>
    return when (kind) {
      /* parked: kind 0 needs DirectionUtils, which no file holds; nothing in the build creates kind 0
      0 -> {
        // Kind 0 wraps the flags in DirectionUtils and returns it as a deferred value, without
        // touching the view model.
        val (isPremiumSub, isTrialSub) = states.first as Boolean to states.second as Boolean
        Y6.b_2(
          DirectionUtils(isPremiumSub, isTrialSub, viewModel),
          2
        )
      }
      */
      else -> {
        val isPremiumSub = states.first as Boolean
        val isTrialSub = states.second as Boolean
        // Other kinds set both flags directly, so this must run on the main thread.
        viewModel.premiumFlag.setValue(isPremiumSub)
        viewModel.trialFlag.setValue(isTrialSub)
        Unit
      }
    }
  }
}
