package app.affirmation2

import android.content.SharedPreferences
import app.affirmation3.Affirmation
import app.billing.FirebaseAuthSession
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.PlaylistManager
import com.teltenor.up.manager.ThinkUpApplicationManager
import io.reactivex.rxjava3.core.Completable
import timber.log.Timber

class AuthStateHandler(
    val viewModel: AffirmationsViewModel,
    val caseIndex: Int
) : Function1<Any?, Any?> {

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
                // p1 is true after a sign-out: case 1 runs. After a sign-in (false) the premium
                // flags are cleared and my list is synced with the account's cloud copy.
                if (p1 as Boolean) {
                    Completable.fromAction { AuthStateHandler(viewModel = b1, caseIndex = 1).invoke(null) }
                } else {
                    // Clears the stored premium flags before reloading the session data.
                    val preferences2 = ThinkUpApplicationManager.preferences
                    // The stored fields are reset with -1 as the no-purchase value.
                    val editor: SharedPreferences.Editor = preferences2.edit()
                    editor.putBoolean("FOR_LIFE_PREMIUM_KEY", false)
                    // Each commit writes at once, so the stored values are cleared before the
                    // reload below starts.
                    editor.commit()
                    val editor2: SharedPreferences.Editor = preferences2.edit()
                    editor2.putLong("RENEWABLE_SUBSCRIPTION_PURCHASE_TIME_KEY", -1L)
                    editor2.commit()
                    val editor4: SharedPreferences.Editor = preferences2.edit()
                    editor4.putLong("DAYS_HAVE_PASSED_SINCE_PURCHASE_KEY", -1L)
                    editor4.commit()
                    val sessionRepository = b1.sessionSource
                    val remote = sessionRepository.fetchAffirmationsSource()
                    @Suppress("UNCHECKED_CAST")
                    val merged = remote.map { AuthStateHandler(viewModel = b1, caseIndex = 2).invoke(it) as List<Affirmation> }
                    val saved = merged.flatMapCompletable { AuthStateHandler(viewModel = b1, caseIndex = 4).invoke(it) as Completable }
                    // Errors in the load and save steps go to case 6 instead of ending the
                    // chain, so loading still finishes.
                    saved.onErrorResumeNext { AuthStateHandler(viewModel = b1, caseIndex = 6).invoke(it) as Completable }
                }
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val affirmations = p1 as List<Affirmation>
                val repository = viewModel.sessionSource
                // The stored document is replaced by the merged list.
                repository.saveAffirmations(affirmations)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val remoteAffirmations = p1 as List<Affirmation>
                // Remote affirmations are merged with the ones stored in the shared
                // AffirmationStore instance before being saved through case 4.
                FirebaseAuthSession.mergeInto(AffirmationStore.getInstance(), remoteAffirmations)
            }
            1 -> {
                // Resets the background track to the default one.
                val playlistManager = viewModel.backgroundTracksManager
                playlistManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia)
                Unit
            }
            else -> throw IllegalArgumentException("AuthStateHandler kind $caseIndex")
        }
    }
}
