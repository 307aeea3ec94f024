package app.affirmation2

import com.teltenor.up.R
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class ActionAdapter : Function<Any, Any>, Consumer<Any>, BiFunction<Any, Any, Any> {
  val delegate: Any
  val kind: Int

  @Suppress("UNCHECKED_CAST")
  override fun apply(a: Any, b: Any): Any =
    (delegate as (Any?, Any?) -> Any)(a, b)

  constructor(delegate: Any, kind: Int) {
    this.kind = kind
    this.delegate = delegate
  }

  @Suppress("UNCHECKED_CAST")
  override fun apply(value: Any): Any = when (kind) {
    /* parked until B4.u0_2 (kind 4's library call) is identified:
    // Kind 4 ignores value and always emits the see_next_affirmation text.
    4 -> B4.u0_2.o((delegate as ContentViewModel).getString(R.string.see_next_affirmation))
    */
    else -> (delegate as (Any?) -> Any)(value)
  }

  @Suppress("UNCHECKED_CAST")
  override fun accept(value: Any) {
    (delegate as (Any?) -> Any?)(value)
  }
}
