package app.affirmation2

/* parked with kinds 0, 2, 3, 5, 6, 7 and the default:
import androidx.lifecycle.MutableLiveData
*/
import app.billing.BillingRepository
import app.billing.FunctionWrapper
import app.billing.PurchaseMapper
/*
import app.lookup.Lookup
import app.model.PremiumOffer
import app.reactive.completable.Chain
import app.reactive.completable.Deferred
*/
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty as EmptyCompletable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function
/*
import app.reactive.core.Single
import app.reactive.maybe.UnitSupplier
import app.reactive.mixed.ObservableMap
import app.reactive.single.ChainedTask
import app.reactive.single.FailedTask
import app.reactive.single.FlowOp
import app.sections.NoticeItem
import app.status.PurchaseStatus
*/
import com.android.billingclient.api.Purchase
import com.teltenor.up.data.datastore.PremiumDataStore
/*
import com.teltenor.up.data.datastore.SettingsCallable
*/
import com.teltenor.up.utils.billing.PurchaseState.NonSigned
import com.teltenor.up.utils.billing.PremiumProduct
import com.teltenor.up.utils.billing.PurchaseState
import com.teltenor.up.utils.billing.PurchaseState.Signed

/**
 * The type of value depends on discriminator: kind 4 expects a PurchaseState, kind 8 a Boolean,
 * and kind 1 ignores it. Any other kind throws IllegalArgumentException.
 */
class PurchaseResultHandler(owner: PurchaseViewModel, discriminator: Int) : Function1<Any?, Any?> {
    val owner: PurchaseViewModel
    val discriminator: Int

    init {
        this.owner = owner
        this.discriminator = discriminator
    }

    override fun invoke(value: Any?): Any {
        return when (discriminator) {
            /* parked: kinds 0, 2, 3, 5, 6, 7 and the default need Lookup, PremiumOffer, FlowOp,
               PurchaseStatus, ErrorRunnable, NoticeItem and getString2, which are not in the build
            0 -> {
                val hasPremium: Boolean = value as Boolean
                if (!hasPremium) {
                    val prefetch: Completable = if (owner.purchaseState == null) {
                        val skuProvider = owner.skuProvider
                        Deferred(
                            FlowOp(
                                FailedTask(
                                    Lookup(skuProvider, 5),
                                    2
                                ),
                                FunctionAdapter(
                                    PurchaseResultHandler(
                                        owner,
                                        5
                                    ), 2),
                                1),
                            4)
                    } else {
                        EmptyCompletable.INSTANCE
                    }
                    val awaitStateChange = FlowOp(
                        ChainedTask(
                            FailedTask(
                                SettingsCallable(3),
                                2
                            ),
                            FunctionAdapter(
                                PurchaseResultHandler(
                                    owner,
                                    7
                                ), 4)
                            ,
                            1),
                        FunctionAdapter(
                            DispatchingFunction(
                                1,
                                owner.subscriptionsLiveData,
                                MutableLiveData::class.java,
                                "postValue",
                                "postValue(Ljava/lang/Object;)V",
                                0,
                                5
                            ),
                            5)
                        ,
                        1
                    )
                    var chain: Completable = Chain(0, prefetch, Deferred(awaitStateChange, 4))
                    chain = Chain(
                        0,
                        chain,
                        owner.buildSubscriptionList()
                    )
                    Chain(
                        3,
                        chain,
                        FunctionAdapter(SimpleFunction(3), 1)
                    ).andThen(Single.just(hasPremium))
                } else {
                    Single.just(hasPremium)
                }
            }

            */
            1 -> {
                // The input is ignored. The owner's subscription list stream is returned as is.
                owner.buildSubscriptionList()
            }

            /*

            2 -> {
                val purchases: List<Purchase> = value as List<Purchase>
                if (!PurchaseStatus.purchasesOverridden) {
                    PurchaseStatus.hasLifetimePurchase =
                        purchases.any { it.products.first() == PremiumProduct.PremiumForLife.id }
                    PurchaseStatus.hasMonthlyPurchase =
                        purchases.any { it.products.first() == PremiumProduct.PremiumForMonth299.id }
                }
                owner.priceLiveData.postValue(PurchaseStatus.hasLifetimePurchase)
                owner.statusLiveData.postValue(PurchaseStatus.hasMonthlyPurchase)
                purchases.joinToString(
                    separator = "\n",
                    transform = SimpleFunction(4) as (Purchase) -> CharSequence
                )
            }

            3 -> {
                val error: Throwable = value as Throwable
                Deferred(
                    ErrorRunnable(
                        1,
                        owner,
                        error
                    ), 2)
            }

            */
            4 -> {
                val state: PurchaseState = value as PurchaseState
                var completable: Completable = EmptyCompletable.INSTANCE
                // A Signed state skips the purchase scan and passes through behind an empty
                // Completable.
                val _mergedType: Boolean = state is Signed
                if (!_mergedType) {
                    // A state that is neither Signed nor NonSigned throws, in the same way an
                    // exhaustive when with no matching branch would.
                    if (state !is NonSigned) {
                        throw NoWhenBranchMatchedException()
                    }

                    for (purchase: Purchase in state.purchases) {
                        // Premium is saved only for the lifetime product, and only when the
                        // purchase is acknowledged and not pending. The break stops at the first
                        // match, so savePremium is called at most once even if several purchases
                        // qualify.
                        if (purchase.products.contains(PremiumProduct.PremiumForLife.id)
                            && purchase.isAcknowledged
                            && purchase.purchaseState != Purchase.PurchaseState.PENDING
                        ) {
                            completable = (owner.premiumRepository.dataStore as PremiumDataStore).savePremium()
                            break
                        }
                    }
                }
                // The state is emitted only after the save completes. If the save fails, the Maybe
                // errors and the state is never delivered.
                completable.andThen(Maybe.just(state))
            }

            /*

            5 -> {
                owner.purchaseState = value as PremiumOffer?
                Unit
            }

            6 -> {
                val purchaseInterval: Boolean = value as Boolean
                Deferred(Lookup(owner, 13), 3).andThen(
                    Single.just(
                        purchaseInterval
                    )
                )
            }

            7 -> {
                val days: Int = value as Int

                NoticeItem(
                    owner.getFormattedString(
                        2131952098,
                        days
                    )
                )
            }

            */
            8 -> {
                val hasPremium2: Boolean = value as Boolean
                // Nothing is subscribed when the user already has premium. Either way the result
                // is Unit.
                if (!hasPremium2) {
                    val repository = owner.purchaseRepository as BillingRepository
                    val purchaseUpdates = repository.settingsLazy.value.flatMapMaybe(
                        FunctionWrapper(
                            PurchaseMapper(repository, 1),
                            18
                        ) as Function<Any, Maybe<Any>>
                    )
                    // This path runs each settings result through kind 4 first, so a qualifying
                    // lifetime purchase is saved before processPurchaseState sees the state.
                    BaseViewModel.executeMaybe(
                        owner,
                        purchaseUpdates.flatMap(
                            DelegatingHandler(
                                PurchaseResultHandler(
                                    owner,
                                    4
                                ) as Function1<Any, Any>, 28) as Function<Any, Maybe<Any>>
                        ),
                        true,
                        DispatchingFunction(
                            1,
                            owner,
                            PurchaseViewModel::class.java,
                            "processPurchaseState",
                            "processPurchaseState(Lcom/teltenor/up/utils/billing/PurchaseState;)V",
                            0,
                            3
                        )
                    )
                    // These states go to processPurchaseState directly, without passing through
                    // the kind 4 save step.
                    BaseViewModel.executeMaybe(
                        owner,
                        repository.purchaseStateUpdates(),
                        true,
                        DispatchingFunction(
                            1,
                            owner,
                            PurchaseViewModel::class.java,
                            "processPurchaseState",
                            "processPurchaseState(Lcom/teltenor/up/utils/billing/PurchaseState;)V",
                            0,
                            4
                        )
                    )
                }
                Unit
            }

            /*
            else -> {
                val purchaseResult: Boolean = value as Boolean
                if (!purchaseResult) {
                    val viewModel: BaseViewModel = owner
                    viewModel.errorMessage.postValue(viewModel.getString2(2131951779))
                }
                Unit
            }
            */
            else -> throw IllegalArgumentException("PurchaseResultHandler kind $discriminator is parked")

        }    }
}
