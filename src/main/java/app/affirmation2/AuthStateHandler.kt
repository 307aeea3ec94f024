package app.affirmation2

import android.content.SharedPreferences
import app.common.ErrorLogger
import app.core.AuthLogger
import app.core.PurchaseMapper2
import app.billing.AffirmationMapper
import app.data.AuthCallable
import app.data.AuthMapper
import app.billing.FunctionWrapper
import app.data.RegistrationHandler
import app.errors.ErrorAction
import app.functions.DeferredFunction
import app.handlers.ErrorHandler
import app.references.EventReference
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.PlaylistManager

class AuthStateHandler(
    val viewModel: AffirmationsViewModel,
    val caseIndex: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            6 -> {
                val e = p1 as Throwable
                // Case 6 is the recovery step: it turns an error in the sign-out reload into a
                // completable built from ErrorAction.
                val action = ErrorAction(24, viewModel, e)
                U6.d_2(action, 2)
            }
            5 -> {
                val b1 = viewModel
                val repository = b1.repository
                // When true, the current user is loaded with false as the fallback, the auth
                // change is logged, and case 1 runs when it succeeds.
                if (p1 as Boolean) {
                    val callable = AuthCallable(repository)
                    val single: V6.k = U6.d_2(callable, 0).a(L6.o_2.a(false))
                    val reference = EventReference(
                        1,
                        AuthLogger,
                        AuthLogger::class.java,
                        "logAuthorizationChangedEvent",
                        "logAuthorizationChangedEvent(Z)V",
                        0,
                        20
                    )
                    val onSuccess = PurchaseMapper2(reference, 11)
                    b1.observeSingle(
                        Y6.e_2(single, onSuccess, 1),
                        b1.authState,
                        true,
                        false,
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 1
                        )
                    )
                } else {
                    // Clears the stored premium flags before reloading the session data.
                    val preferences2 = b1.premiumStore
                    // The premium flag is cleared in memory, and the stored fields are reset with
                    // -1 as the no-purchase value.
                    preferences2.setPremium(false)
                    val editor: SharedPreferences.Editor = preferences2.preferences().edit()
                    editor.putBoolean("FOR_LIFE_PREMIUM_KEY", false)
                    // Each commit writes at once, so the stored values are cleared before the
                    // reload below starts.
                    editor.commit()
                    val editor2: SharedPreferences.Editor = preferences2.preferences().edit()
                    editor2.putLong("RENEWABLE_SUBSCRIPTION_PURCHASE_TIME_KEY", -1L)
                    editor2.commit()
                    val editor4: SharedPreferences.Editor = preferences2.preferences().edit()
                    editor4.putLong("DAYS_HAVE_PASSED_SINCE_PURCHASE_KEY", -1L)
                    editor4.commit()
                    val sessionRepository = b1.sessionSource
                    val state: Y6.g_2 = sessionRepository.observeState()
                    val registration = RegistrationHandler(sessionRepository, 3)
                    val mapped = Y6.g_2(state, FunctionWrapper(registration, 29), 1)
                    val loader = RegistrationHandler(sessionRepository, 0)
                    val flatMapped = Y6.g_2(mapped, AuthMapper(loader, 0), 0)
                    val saveMapper = PurchaseMapper2(
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 2
                        ),
                        12
                    )
                    val saved = U6.b_2(4, flatMapped, saveMapper)
                    val refreshed: U6.b_2 = preferences2.refresh()
                    val chain = U6.b_2(0, saved, refreshed)
                    val recovery = PurchaseMapper2(
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 6
                        ),
                        16
                    )
                    // Errors in the save and refresh steps go to case 6 instead of ending the
                    // chain, so loading still finishes.
                    val recovered = U6.b_2(3, chain, recovery)
                    val onSubscribe = PurchaseMapper2(
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 7
                        ),
                        17
                    )
                    // Case 7 is the default branch, so subscribing sets loadingLiveData to true.
                    val loading = U6.j_2(recovered, onSubscribe, R6.c_2.b)
                    val finished = U6.b_2(1, loading, PurchaseMapper2(b1, 8))
                    val userCallable = AuthCallable(repository)
                    val user = Y6.b_2(userCallable, 0)
                    val deferred = DeferredFunction(repository, 3)
                    val loaded = Y6.g_2(user, ErrorLogger(deferred, 14), 0)
                    val requester = PurchaseMapper2(
                        AuthStateHandler(
                            viewModel = b1,
                            caseIndex = 0
                        ),
                        9
                    )
                    val requested = Y6.g_2(loaded, requester, 0)
                    val next = PurchaseMapper2(DeferredFunction(finished, 17), 10)
                    // The user is fetched and passed to case 0, and only then does the reload
                    // chain run.
                    b1.execute(
                        U6.b_2(4, requested, next),
                        true,
                        ErrorHandler(
                            viewModel = b1,
                            caseIndex = 16
                        ),
                        2
                    )
                }

                Unit
            }
            4 -> {

                val affirmations = p1 as List<*>
                val repository = viewModel.sessionSource
                val cleared = repository.observeAffirmations()
                // The stored affirmations are observed first and the new list is sent after, in
                // that order.
                val inserted = repository.sendRequest(affirmations)
                U6.b_2(0, cleared, inserted)

            }
            3 -> {
                val b = viewModel
                b.repository.observeLogin()

            }
            2 -> {
                val b1 = viewModel
                val remoteAffirmations = p1 as List<*>
                // Remote affirmations are merged with the ones stored in the shared
                // AffirmationStore instance before being saved through case 4.
                val storedAffirmations = AffirmationStore.instance.affirmationArray
                val mapper = AffirmationMapper(remoteAffirmations, b1, storedAffirmations, 3)
                val single = Y6.b_2(mapper, 2)
                val saveMapper = PurchaseMapper2(
                    AuthStateHandler(
                        viewModel = b1,
                        caseIndex = 4
                    ),
                    13
                )
                U6.b_2(4, single, saveMapper)
            }
            1 -> {
                val b2 = viewModel
                // Stops the playback source, then resets the playlist source to
                // PlaylistManager.DEFAULT.
                b2.playbackSource.c()
                b2.playlistSource.i(PlaylistManager.DEFAULT)
                Unit
            }
            0 -> {
                val b2 = viewModel
                b2.repository.getRequester()
            }
            else -> {
                val b = viewModel
                b.loadingLiveData.i(true)
                Unit
            }
        }
    }
}
