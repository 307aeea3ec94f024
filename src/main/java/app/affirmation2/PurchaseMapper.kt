/*
 * Maps billing, playback and affirmation values to simpler results, one conversion per caseIndex.
 * Branches 0 and 1 only check the input type and return Unit.
 */
package app.affirmation2

import app.billing.ResponseResult
import app.model.Affirmation
import app.util.OptionalValue
import com.android.billingclient.api.Purchase

class PurchaseMapper(
    val caseIndex: Int
) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (caseIndex) {
            0 -> {
                (p1 as Unit)
            }
            1 -> {
                (p1 as Pair<*, *>)
            }
            2 -> {
                // For example, ["a", "b"] gives "a\nb", and an empty list gives an empty string.
                return (p1 as List<*>).joinToString(
                    separator = "\n"
                )
            }
            3 -> {
                (p1 as Throwable)
                return U6.f_2.a
            }
            4 -> {
                val purchase: Purchase = p1 as Purchase
                // A purchase whose b() list is empty, or whose first entry is null, maps to an
                // empty string.
                return (purchase.b()
                    .firstOrNull() as String?)
                    ?: ""
            }
            5 -> {
                return (p1 as ResponseResult).responseCode == 0
            }
            6 -> {
                // A missing affirmation stays missing: null maps to OptionalValue(null).
                val affirmation = (p1 as OptionalValue).value as Affirmation?
                return OptionalValue(affirmation?.file)
            }
            7 -> {
                (p1 as Pair<*, *>)
                return X6.n_2.a
            }
            else -> {
                val hasPremium = p1 as Boolean
                // Any caseIndex that is not listed also lands here and needs a Boolean input.
                return if (hasPremium) 180_000 else 12_000
            }
        }
        PlaybackViewModel.parallelism
        return Unit
    }
}
