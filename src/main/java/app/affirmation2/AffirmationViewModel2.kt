package app.affirmation2

import android.content.res.Resources
import android.support.v4.media.session.x_2
import androidx.lifecycle.MutableLiveData
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.SubscriptionManager
import data.AffirmationRepository
import datasource.MediaClientRepositoryImpl
import datasource.PremiumRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import prefs.PlaylistDataStore
import repository.MediaClientRepository
import app.billing.AppServiceContainer
import settings.PreferencesStore
import ui.AffirmationUi

class AffirmationViewModel2(
    resources: Resources,
    networkConnectionManager: ConnectivityChecker,
    serviceContainer: AppServiceContainer,
    val affirmationRepository: AffirmationRepository,
    val premiumRepository: PremiumRepository,
    val subscriptionManager: SubscriptionManager,
    val sessionHandler: x_2,
    val dataStore: PlaylistDataStore,
    val prefsStore: PreferencesStore,
    val mediaClientRepository: MediaClientRepository
) : BaseViewModel(resources, networkConnectionManager, serviceContainer) {

    val affirmationsLiveData = MutableLiveData<List<AffirmationUi>>()
    val selectedTags = ArrayList<AffirmationUi>()
    val stateLiveData = MutableLiveData<Any?>()
    val eventLiveData = MutableLiveData<Any?>()
    val actionLiveData = MutableLiveData<Any?>()
    val dialogLiveData = MutableLiveData<Any?>()
    val infoLiveData = MutableLiveData<Any?>()
    val resultLiveData = MutableLiveData<Any?>()
    val subscriptionStatusLiveData = MutableLiveData<Boolean>()
    val contentLiveData = MutableLiveData<Any?>()
    val premiumLiveData = MutableLiveData(false)
    val shareDialogLiveData = lazy { MutableLiveData<AffirmationUi>() }
    val snackbarLiveData = lazy { MutableLiveData<String>() }
    val titleResourceProvider = lazy { MutableLiveData<String>() }

    // Refreshes the premium status and publishes it without emitting a value
    val mediaItemsSource: Completable = premiumRepository.createPremiumFlow()
        .doOnSuccess(subscriptionStatusLiveData::postValue)
        .ignoreElement()

    /**
     * Loads the stored tags, fetches affirmations for them, refreshes premium status, then returns
     * the affirmations unchanged. Each subscription re-reads the tags, so it always reflects the
     * current subscription state.
     */
    val affirmationsSource: Single<List<AffirmationUi>> = Single.fromCallable { subscriptions() }
        .flatMap { tags -> affirmationRepository.loadAffirmations(tags) }
        .flatMap { affirmations -> mediaItemsSource.toSingleDefault(affirmations) }
        .doOnSuccess { if (selectedTags.isEmpty()) selectedTags.addAll(subscriptions()) }

    override fun onCleared() {
        selectedTags.clear()
        super.onCleared()
    }

    override fun initRouting() {
        // A null premium value counts as premium here, so the title is posted whenever premium is
        // not known to be false and the selection differs from the stored tags.
        if (premiumLiveData.value != false && selectedTags != subscriptions()) {
            postStringRes(titleResourceProvider.value, R.string.affirmation_screen_title)
            return
        }
        super.initRouting()
    }

    fun loadAffirmations() {
        // The cache is cleared on the io scheduler before the reload, so a reload never reads
        // stale cached affirmations.
        Completable.fromAction { affirmationRepository.clearCache() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .andThen(affirmationsSource)
            .execute(affirmationsLiveData)
    }

    fun loadMediaAffirmations() {
        // The cast assumes the injected repository is always MediaClientRepositoryImpl; any other
        // implementation throws ClassCastException.
        val loginState = (mediaClientRepository as MediaClientRepositoryImpl).createLoginStateFlow()
            .andThen(Single.fromCallable { subscriptions() })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        // Tags are saved only after the login state flow completes, and the list is reloaded after
        // the save.
        loginState
            .flatMapCompletable { tags -> affirmationRepository.saveAffirmations(tags) }
            .andThen(affirmationsSource)
            .execute(affirmationsLiveData)
    }

    fun selectAffirmation(affirmationUi: AffirmationUi, fromDelete: Boolean) {
        // Only an explicit false blocks selection; null passes through.
        if (premiumLiveData.value == false) return
        // Tapping an already selected item opens the share dialog instead of deselecting it,
        // unless the call comes from a delete.
        if (affirmationUi.isSelected && !fromDelete) {
            postEvent(shareDialogLiveData.value, affirmationUi)
            return
        }
        Completable.fromAction {
            if (affirmationUi.isSelected) subscriptionManager.remove(affirmationUi)
            else subscriptionManager.add(affirmationUi)
        }
            .andThen(affirmationsSource)
            .execute(affirmationsLiveData)
    }

    fun removeSelectedTags(flag: Boolean) {
        // Does nothing unless premium is not false and a non-empty list is loaded; without the
        // flag only a snackbar hint is posted.
        if (premiumLiveData.value != false) {
            val affirmations = affirmationsLiveData.value
            if (!affirmations.isNullOrEmpty()) {
                if (flag) {
                    Completable.fromAction { subscriptionManager.clearAll() }
                        .andThen(affirmationsSource)
                        .execute(affirmationsLiveData)
                    return
                }
                postEvent(snackbarLiveData.value, getString(R.string.affirmation_empty_delete))
            }
        }
    }

    fun subscriptions(): List<AffirmationUi> = subscriptionManager.tags()

    /**
     * Loads remote affirmations for the session user and reloads the local list only after that
     * completes.
     */
    fun observePremiumState(): Completable =
        x_2.v(sessionHandler)
            .flatMapCompletable { userId -> affirmationRepository.loadRemoteAffirmations(userId) }
            .doOnComplete { loadAffirmations() }
}
