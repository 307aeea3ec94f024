package app.affirmation2

import purchase.PurchaseResult as StatusEvent
import app.billing.BillingRepository
import app.ui.dispatch.ResultMapper as MappingResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import model.PlanOffer as ProductItem
/* parked with case 5:
import app.notice.NoticeItem
*/
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference whose behaviour is selected by caseIndex.
class DispatchingFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {

        // Cases 0 and 1 both load entries. Cases 2 and 9 both report the throwable. Cases 3 and 4
        // both handle a purchase result. Any index not listed, such as 8, reports through
        // StatusViewModel.
        val index = (caseIndex == 1)
        if (!index) {
            /* parked: cases 0 and 1 need EntriesViewModel, 2 and 9 the logger a8.b_2, 5 NoticeItem and
               the default StatusViewModel, which no file holds; nothing in the build creates them
            if (caseIndex == 0) {
                return EntriesViewModel.load(receiver as EntriesViewModel, p1 as Map<*, *>)
            }
            if (caseIndex == 2) {
                val throwable = p1 as Throwable
                (receiver as a8.b_2).c(throwable)
                return Unit
            }
            */
            if (caseIndex == 3) {
                val view = receiver as PurchaseViewModel
                PurchaseViewModel.handlePurchaseResult(view, p1 as StatusEvent)
                return Unit
            }
            if (caseIndex == 4) {
                val viewModel = receiver as PurchaseViewModel
                PurchaseViewModel.handlePurchaseResult(viewModel, p1 as StatusEvent)
                return Unit
            }
            /*
            if (caseIndex == 5) {
                val noticeItem = p1 as NoticeItem
                (receiver as androidx.lifecycle.D_2).i(noticeItem)
                return Unit
            }
            */
            if (caseIndex == 6) {
                val products = p1 as List<*>
                val viewObj = receiver as PurchaseViewModel
                // Builds one request per product. The product details are queried only when the
                // repository holds no purchases; otherwise an already finished completable is
                // used.
                val sources = (products as Iterable<ProductItem>).map { product ->
                    val repository = viewObj.purchaseRepository
                    val appSku = product.appSku
                    val repo = repository as BillingRepository
                    val refresh: Completable =
                        if (repo.purchases.isEmpty()) repo.queryProductDetails(listOf(appSku)).ignoreElement() else Completable.complete()
                    val connection: Completable = repo.connect()
                    val ready = connection.andThen(refresh)
                    // The price the store gave in the product's details; none without them.
                    val request = ready.andThen(Single.fromCallable { repo.productDetails[appSku.id]?.title.orEmpty() })
                    val result = MappingResult(14, viewObj, product)
                    request.map<Any> { price -> result(price)!! }
                }
                // The per-product requests are concatenated and run one after another, not in
                // parallel.
                return Single.concat(sources).toList()
            }
            /* parked: case 7 (nothing in the build creates it), 9 and the default
            if (caseIndex == 7) {
                val items = p1 as List<*>
                (receiver as androidx.lifecycle.D_2).i(items)
                return Unit
            }
            if (caseIndex == 9) {
                val throwable = p1 as Throwable
                (receiver as a8.b_2).c(throwable)
                return Unit
            }
            // Any unmatched index casts the receiver to StatusViewModel, so a wrong receiver type
            // throws here.
            val throwable1 = p1 as Throwable
            (receiver as StatusViewModel).reportError(throwable1)
            return Unit
            */
            throw IllegalArgumentException("DispatchingFunction kind $caseIndex is parked")
        }
        else {
            /*
            return EntriesViewModel.load(receiver as EntriesViewModel, p1 as Map<*, *>)
            */
            throw IllegalArgumentException("DispatchingFunction kind $caseIndex is parked")
        }
    }
}
