package app.affirmation2

import com.teltenor.up.R

class ActionAdapter : P6.d_2<Any?, Any?>, P6.c_2<Any?>, P6.b_2<Any?, Any?, Any?> {
  val delegate: Any
  val kind: Int

  @Suppress("UNCHECKED_CAST")
  override fun apply(a: Any?, b: Any?): Any? =
    (delegate as (Any?, Any?) -> Any?)(a, b)

  constructor(delegate: Any, kind: Int) {
    this.kind = kind
    this.delegate = delegate
  }

  @Suppress("UNCHECKED_CAST")
  override fun apply(value: Any?): Any? = when (kind) {
    // Kind 4 ignores value and always emits the see_next_affirmation text.
    4 -> B4.u0_2.o((delegate as ContentViewModel).getString(R.string.see_next_affirmation))
    else -> (delegate as (Any?) -> Any?)(value)
  }

  @Suppress("UNCHECKED_CAST")
  override fun accept(value: Any?) {
    (delegate as (Any?) -> Any?)(value)
  }
}
