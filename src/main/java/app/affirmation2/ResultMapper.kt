/*
 * Adapts a callback for Rx chains. Kind 0 calls it and returns Unit, discarding its result. Any
 * other kind unwraps the Affirmation from a ResultWrapper and maps it to a Completable.
 */
package app.affirmation2

import app.affirmation3.Affirmation
import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Completable

class ResultMapper : (Any?) -> Any? {

  val mapper: (Any?) -> Any?
  val kind: Int

  constructor(mapper: (Any?) -> Any?, kind: Int) {
    this.kind = kind
    this.mapper = mapper
  }

  override fun invoke(value: Any?): Any? = when (kind) {
    0 -> {
      mapper(value)
      Unit
    }
    else -> {
      val wrapper = value as ResultWrapper<*>
      // A value that is not a ResultWrapper throws a ClassCastException. A null affirmation, or a
      // mapper that returns null, completes at once.
      val affirmation = wrapper.value as Affirmation?
      // falls back to an already completed Completable
      affirmation?.let { mapper(it) as Completable? } ?: Completable.complete()
    }
  }
}
