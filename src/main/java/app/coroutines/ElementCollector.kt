package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

// Stores each folded context element into the next slot of [elements].
class ElementCollector(
  val elements: Array<CoroutineContext?>,
  val index: Ref.IntRef
) : Function2<Unit, CoroutineContext.Element, Unit> {
  override fun invoke(unit: Unit, element: CoroutineContext.Element) {
    // Post-increment writes at the current slot, then advances it, so the array must hold every
    // element.
    elements[index.element++] = element
  }
}
