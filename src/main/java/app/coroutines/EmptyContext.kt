/*
 * Models a coroutine context holding no elements: lookups return null, fold returns its initial
 * value, and plus returns the other context unchanged, making it the identity for combining
 * contexts.
 */
package app.coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

object EmptyContext : CoroutineContext, Serializable {
  private const val serialVersionUID: Long = 0

  /**
   * Deserialization resolves back to the single shared instance.
   */
  private fun readResolve(): Any = EmptyContext

  override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

  override fun plus(context: CoroutineContext): CoroutineContext = context

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

  override fun hashCode(): Int = 0

  override fun toString(): String = "EmptyCoroutineContext"
}
