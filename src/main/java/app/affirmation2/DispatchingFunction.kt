package app.affirmation2

import app.billing.StatusEvent
import app.data.BillingFunction
import app.billing.BillingRepository
import app.billing.FunctionWrapper
import app.mapping.MappingResult
import app.model.ProductItem
import app.notice.NoticeItem
import app.purchase.PurchaseTask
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
            if (caseIndex == 0) {
                return EntriesViewModel.load(receiver as EntriesViewModel, p1 as Map<*, *>)
            }
            if (caseIndex == 2) {
                val throwable = p1 as Throwable
                (receiver as a8.b_2).c(throwable)
                return Unit
            }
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
            if (caseIndex == 5) {
                val noticeItem = p1 as NoticeItem
                (receiver as androidx.lifecycle.D_2).i(noticeItem)
                return Unit
            }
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
                    val refresh: L6.a_2 =
                        if (repo.purchases.isEmpty()) repo.queryProductDetails() else U6.f_2.a
                    val connection: V6.k = repo.connect()
                    val billingFunction = BillingFunction(repo, 2)
                    val wrapper = FunctionWrapper(billingFunction, 19)
                    val connected = U6.b_2(4, connection, wrapper)
                    val ready = U6.b_2(0, connected, refresh)
                    val purchaseTask = PurchaseTask(2, repo, appSku)
                    val request = U6.o_2(ready, purchaseTask, null)
                    val result = MappingResult(14, viewObj, product)
                    val callable = CallableWrapper(result, 3)
                    Y6.g_2(request, callable, 1)
                }
                val bufferSize = L6.d_2.a
                // The per-product requests are concatenated and run one after another, not in
                // parallel.
                val flowable = V6.g_2(sources, 1)
                R6.c_2.b(2, "prefetch")
                val concatenated = V6.g_2(flowable, 0)
                return V6.s_2(concatenated)
            }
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
        }
        else {
            return EntriesViewModel.load(receiver as EntriesViewModel, p1 as Map<*, *>)
        }
    }
}
