/*
 * Runs one step of the sign-in state flow selected by caseIndex, where steps call each other by
 * building new handlers on the same AffirmationsViewModel. Case 5 is the entry point for a
 * Boolean. True signs out through case 3 and then stops playback in case 1. False resets the
 * premium flags and runs a reload gated on case 0's isSignedIn. In that reload, fetched
 * affirmations go to case 2, which merges them into AffirmationStore's instance and saves them
 * through case 4. Errors go to case 6, and loadingLiveData is posted true by any unlisted index
 * and false when the chain ends.
 */
package app.affirmation2

import android.content.SharedPreferences
import app.affirmation3.Affirmation
import app.billing.FirebaseAuthSession
import app.core.AuthLogger
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.PlaylistManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

class AuthStateHandler(
    val viewModel: AffirmationsViewModel,
    val caseIndex: Int
) : Function1<Any?, Any?> {

    /**
     * The result type depends on the case: cases 0, 3 and 6 return reactive values that callers
     * cast, cases 1 and 5 and the default return Unit, and cases 2 and 4 return whatever their
     * last call gives.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            6 -> {
                val e = p1 as Throwable
                // Case 6 is the recovery step: it turns an error in the sign-in sync into a
                // shown error message and a completed completable.
                Completable.fromAction {
                    Timber.e(e)
                    viewModel.errorMessage.postValue(viewModel.getString(viewModel.getErrorMessageResId(e)))
                }
            }
            5 -> {
                val b1 = viewModel
                val repository = b1.repository
                // When true, the account is signed out (case 3) with false as the new state, the
                // auth change is logged, and case 1 runs when it succeeds.
                if (p1 as Boolean) {
                    val signOut = AuthStateHandler(viewModel = b1, caseIndex = 3).invoke(null) as Completable
                    val single: Single<Boolean> = signOut.andThen(Single.just(false))
                    // The new state is posted to authState before case 1 runs.
                    b1.execute(single.doOnSuccess(AuthLogger::logAuthorizationChangedEvent), null, true, false) { state ->
                        b1.authState.value = state as Boolean
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 1
                        ).invoke(state)
                    }
                } else {
                    // Clears the stored premium flags before reloading the session data.
                    val preferences2 = b1.premiumStore
                    // The in-memory purchased flag and the three stored keys are reset as soon as
                    // invoke runs, before the reload chain below is built. Each key is written by
                    // its own synchronous commit, with false or -1.
                    preferences2.purchased = false
                    val editor: SharedPreferences.Editor = preferences2.preferences.edit()
                    editor.putBoolean("FOR_LIFE_PREMIUM_KEY", false)
                    editor.commit()
                    val editor2: SharedPreferences.Editor = preferences2.preferences.edit()
                    editor2.putLong("RENEWABLE_SUBSCRIPTION_PURCHASE_TIME_KEY", -1L)
                    editor2.commit()
                    val editor4: SharedPreferences.Editor = preferences2.preferences.edit()
                    editor4.putLong("DAYS_HAVE_PASSED_SINCE_PURCHASE_KEY", -1L)
                    editor4.commit()
                    val sessionRepository = b1.sessionSource
                    // Once the chain is subscribed, the fetch runs first, then case 2 on its
                    // result, then refreshPurchases, and case 6 turns an error in any of these
                    // into a completed step.
                    val state = sessionRepository.fetchAffirmationsSource()
                    val saved = state.flatMapCompletable { AuthStateHandler(viewModel = b1, caseIndex = 2).invoke(it) as Completable }
                    val refreshed = Completable.fromAction { preferences2.refreshPurchases() }
                    val chain = saved.andThen(refreshed)
                    val recovered = chain.onErrorResumeNext { AuthStateHandler(viewModel = b1, caseIndex = 6).invoke(it) as Completable }
                    // doOnSubscribe hands case 7 the subscription. Case 7 matches no branch, so
                    // the else branch posts true to loadingLiveData, and doFinally posts false
                    // when the chain terminates or is disposed.
                    val loading = recovered.doOnSubscribe { AuthStateHandler(viewModel = b1, caseIndex = 7).invoke(it) }
                    val finished = loading.doFinally { b1.loadingLiveData.postValue(false) }
                    @Suppress("UNCHECKED_CAST")
                    val requested = AuthStateHandler(viewModel = b1, caseIndex = 0).invoke(null) as Single<Any>
                    b1.execute(
                        requested.flatMapCompletable { finished },
                        true
                    ) { b1.load() }
                }

                Unit
            }
            4 -> {

                val affirmations = p1 as List<*>
                val repository = viewModel.sessionSource
                // The stored document is replaced by the merged list.
                repository.saveAffirmations(affirmations as List<Affirmation>)

            }
            3 -> {
                val b = viewModel
                // The repository is passed to its own auth provider's signOut.
                b.repository.firebaseAuthApiProvider.signOut(b.repository)

            }
            2 -> {
                val b1 = viewModel
                val remoteAffirmations = p1 as List<*>
                val merged = FirebaseAuthSession.mergeInto(AffirmationStore.getInstance(), remoteAffirmations as List<Affirmation>)
                AuthStateHandler(
                    viewModel = b1,
                    caseIndex = 4
                ).invoke(merged)
            }
            1 -> {
                val b2 = viewModel
                // Ignores its argument, so the state that case 5 passes in is not read here.
                b2.playbackSource.stopPlayer()
                b2.backgroundTracksManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia)
                Unit
            }
            0 -> {
                val b2 = viewModel
                b2.repository.isSignedIn()
            }
            else -> {
                val b = viewModel
                // Reached by case 7 from doOnSubscribe in case 5, and by any other index without
                // its own branch.
                b.loadingLiveData.postValue(true)
                Unit
            }
        }
    }
}
