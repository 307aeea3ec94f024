package app.ui.dispatch

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.affirmation2.PlayerViewModel
import app.affirmation2.PurchaseViewModel
import model.PlanItem
import model.PlanOffer
/* Parked with kinds 0-10 and 13-17 until their classes are in the build:
import com.android.billingclient.api.Purchase
import com.teltenor.up.data.datastore.PremiumDataStore
import com.teltenor.up.domain.model.BillingClientConnectionState.BillingUnavailable
import com.teltenor.up.domain.model.BillingClientConnectionState.ServerTimeout
import com.teltenor.up.domain.model.BillingClientConnectionState.UnknownError
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import item.PlanEntry
import item.PlanItem
import mapping.PurchaseMapper
import app.affirmation3.Affirmation
import model.AffirmationSource
import model.PlanOffer
import app.affirmation3.PlayingState
import model.PurchasesEnabled
import app.affirmation3.StatusKind
import prefs.PrefsEditor
import app.billing.AppServiceContainer
import app.billing.BillingRepository
import app.billing.FirebaseAuthSession
import repository.PurchaseMapperAdapter
import state.DataState
import strings.Strings
import tasks.UserDataUpdateTask
import viewmodel.AffirmationCallback
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.TalveLiaViewModel
import viewmodel.CompletableFunctionAdapter
import viewmodel.PlaybackCompleteAction
import app.affirmation2.PlaybackViewModel
import viewmodel.PlayerViewModel
import app.affirmation2.PurchaseViewModel
import app.tracking.ResultWrapper
*/

/**
 * One callable whose behaviour is chosen by kind. first and second are captured values, and p1 is
 * the call argument. A mismatched cast throws ClassCastException. Any kind above 16 runs the last
 * branch.
 */
class ResultMapper(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            /* Parked until their classes are in the build: kinds 0-10
            0 -> {
                first as HandlerHolder
                second as Runnable
                first.handler.removeCallbacks(second)
                return Unit
            }

            1 -> {
                first as AppServiceContainer
                var single: L6.o_2 = second as Y6.g_2
                p1 as Boolean
                // When p1 is false or the network is down, second is returned unchanged.
                if (
                    p1 &&
                    (first.connectivityChecker as ConnectivityChecker).isNetworkAvailable()
                ) {
                    val editor = first.preferences().edit()
                    editor.putBoolean("FOR_LIFE_PREMIUM_KEY", true)
                    // commit, not apply, so the flag is on disk before the new source is built.
                    editor.commit()
                    single = (first.premiumDataStore as PremiumDataStore).premiumSource()
                        .a(single)
                }
                return single
            }

            2 -> {
                first as Y6.g_2
                second as Y6.g_2
                p1 as Boolean
                return if (p1) first else second
            }

            3 -> {
                first as AppServiceContainer
                second as V6.k
                p1 as List<Purchase>
                // This keeps the earliest purchaseTime. For example, times 1000 and 500 store 500.
                val purchaseTime = if (
                    p1.isNotEmpty() &&
                    (first.connectivityChecker as ConnectivityChecker).isNetworkAvailable()
                ) {
                    p1.minBy { purchase ->
                        purchase.c.optLong("purchaseTime")
                    }.c.optLong("purchaseTime")
                } else {
                    -1L
                }
                val editor = first.preferences().edit()
                editor.putLong("RENEWABLE_SUBSCRIPTION_PURCHASE_TIME_KEY", purchaseTime)
                editor.commit()
                return second
            }

            4 -> {
                first as BillingRepository
                second as ArrayList<Purchase>
                val purchase = k7.j_2.E(second)
                val purchases = first.purchasesSource()
                val purchaseMapper = PurchaseMapper(purchase, 9)
                val mapperAdapter = PurchaseMapperAdapter(purchaseMapper, 25)
                return Y6.g_2(purchases, mapperAdapter, 1)
            }

            5 -> {
                first as Y6.a_2
                second as BillingRepository
                p1 as o1.c_2
                val responseCode = p1.a
                // -3 maps to ServerTimeout, 0 to PurchasesEnabled and 3 to BillingUnavailable. Any
                // other code becomes UnknownError, with the code and message in its text.
                if (responseCode != -3) {
                    if (responseCode != 0) {
                        if (responseCode != 3) {
                            val message = Strings.startBuilder(
                                responseCode,
                                "An error occurred while connecting to the billing client. Response code: ",
                                "; Message: "
                            ).append(p1.b).toString()
                            first.b(UnknownError(IllegalStateException(message)))
                        } else {
                            val checker = second.playServicesAvailabilityChecker
                            val availability = (checker.apiAvailability as Q2.e_2).c(
                                checker.application as ThinkUpApplicationManager,
                                Q2.f_2.a
                            )
                            val versionCode = Q2.g_2.e
                            val errorString: String = Q2.b_2.f(availability)
                            first.b(BillingUnavailable("Google Services availability: " + errorString))
                        }
                    } else {
                        first.b(PurchasesEnabled)
                    }
                } else {
                    first.b(ServerTimeout(null))
                }
                return Unit
            }

            6 -> {
                first as BillingRepository
                second as DataState<*>
                p1 as o1.b_2
                return first.purchaseStateReducer.reduce(second, p1)
            }

            7 -> {
                first as FirebaseAuthSession
                second as Map<*, *>
                p1 as String
                return U6.d_2(UserDataUpdateTask(first, p1, second, 7), 0)
            }

            8 -> {
                first as PremiumDataStore
                second as Map<*, *>
                p1 as ResultWrapper
                val user = p1.value as q4.i_2?
                return if (user == null || user.j()) {
                    U6.f_2.a
                } else {
                    val uid: String = (user as r4.f_2).b.a
                    U6.d_2(UserDataUpdateTask(first, uid, second, 9), 0)
                }
            }

            9 -> {
                first as PrefsEditor
                second as String
                p1 as h0.b_2
                // The value is stored under STORED_VALUE_KEY before updatePreferences sees the
                // editor.
                p1.d(PrefsEditor.STORED_VALUE_KEY, second)
                first.updatePreferences(p1, second)
                return null
            }

            10 -> {
                first as AffirmationViewModel2
                second as List<PlanEntry>
                p1 as Boolean
                return if (
                    first.messageHidden.d() == true
                ) {
                    ""
                } else {
                    buildString {
                        val numberOfSelectedTrue =
                            second.filterTo(destination = ArrayList()) { planEntry ->
                                planEntry.isSelected
                            }.size
                        if (numberOfSelectedTrue >= 1) {
                            append(
                                first.getString(2131951659, numberOfSelectedTrue)
                            )
                        }
                        when {
                            // With nothing selected, this text stands alone, or follows the count
                            // text after a space.
                            second.size == 0 || numberOfSelectedTrue == 0 -> {
                                if (isNotEmpty()) {
                                    append(" ")
                                }
                                append(
                                    first.getString(2131951660)
                                )
                            }

                            p1 && numberOfSelectedTrue >= 1 -> {
                                if (isNotEmpty()) {
                                    append(" ")
                                }
                                append(
                                    first.getString(2131951658)
                                )
                            }
                        }
                        // When p1 is false, the line using 8 is appended unless at least 8 are
                        // selected. For example, 3 of 5 selected with p1 false gives the count
                        // text, a newline, then that line.
                        if (!p1) {
                            if (second.size >= 8 && numberOfSelectedTrue >= 8) {
                                return@buildString
                            }
                            if (isNotEmpty()) {
                                append("\n")
                            }
                            append(
                                first.getString(2131951657, 8)
                            )
                        }
                    }
                }
            }

            */
            11 -> {
                var list = first as List<Any?>
                second as PlayerViewModel
                p1 as Boolean
                if (!p1) {
                    // The insert goes into copy, and copy is returned. When p1 is true, first is
                    // returned as is.
                    val copy = list.toMutableList()
                    list = copy
                    copy.add(second.premiumItemPosition(), second.premiumItem.value)
                }
                return list
            }

            12 -> {
                first as (Any?) -> Any?
                val liveData = second as MutableLiveData<Any?>?
                first(p1)
                liveData?.setValue(p1)
                return Unit
            }

            /* Parked until their classes are in the build: kind 13
            13 -> {
                first as TalveLiaViewModel
                second as AffirmationSource
                p1 as Boolean?
                return TalveLiaViewModel.updateAffirmationSource(first, second, p1)
            }
            */

            14 -> {
                first as PurchaseViewModel
                second as PlanOffer
                p1 as String
                return PlanItem(
                    planId = second.planId,
                    title = second.title,
                    formattedPrice = when {
                        // An empty prefix yields p1 alone. A prefix of "from" with p1 "$4.99"
                        // yields "from $4.99".
                        second.pricePrefix.isEmpty() -> {
                            p1
                        }

                        else -> {
                            "${second.pricePrefix} $p1"
                        }
                    },
                    isSelected = second == first.selectedPlanOffer,
                    isAvailable = !second.trialPeriod.isNullOrEmpty(),
                    freeTrial = second.trialPeriod ?: ""
                )
            }

            15 -> {
                first as PurchaseViewModel
                second as PlanItem
                p1 as List<PlanOffer>
                first.selectedPlanOffer =
                    p1.first { planOffer ->
                        planOffer.planId === second.planId
                    }
                return Unit
            }

            /* Parked until their classes are in the build: kinds 16-17
            16 -> {
                first as PlaybackViewModel
                second as (Any?) -> Any?
                p1 as Affirmation
                // The READ_PHONE_STATE request resolves before the affirmation callback runs.
                val permissionRequest =
                    first.permissions.requestPermission(listOf("android.permission.READ_PHONE_STATE"))
                val permissionResult = Y6.g_2(permissionRequest, first::processPermissionsRequest, 1)
                val affirmationCallback = AffirmationCallback(second, p1, 0)
                return U6.b_2(4, permissionResult, CompletableFunctionAdapter(affirmationCallback, 21))
            }

            else -> {
                first as PlaybackViewModel
                second as Uri
                p1 as Pair<*, *>
                // Playback starts only for a PLAY status with a READY state. Every other pair
                // resets playback.
                if (
                    p1.first == StatusKind.PLAY &&
                    p1.second == PlayingState.READY
                ) {
                    val player = first.player
                    val completable = player.play(second, false)
                    val scheduler = player.scheduler()
                    val onComplete = PlaybackCompleteAction(first, 5)
                    val observer = T6.b_2(first::showError, onComplete)
                    // Failures while subscribing are reported, then rethrown wrapped in a NullPointerException.
                    try {
                        completable.e(U6.a_2(observer, scheduler))
                    } catch (e: NullPointerException) {
                        // A NullPointerException is rethrown as is, so it is never wrapped twice.
                        throw e
                    } catch (e: Throwable) {
                        Z2.b_2.w(e)
                        u1.k.o(e)
                        val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                        npe.initCause(e)
                        throw npe
                    }
                    // The observer is stored only after subscribing succeeds.
                    first.playbackDisposable = observer
                } else {
                    first.resetPlayback()
                }
                return Unit
            }
            */
            else -> throw IllegalStateException("ResultMapper kind $kind is not in the build yet")
        }
    }
}
