/*
 * Backs the affirmation settings screen. Each setting is read from the preference store and posted
 * to its own LiveData, while saves run through SettingsTask and VolumeTask. Premium state comes
 * from the premium repository's flow and is cached in isPremium. When a free user makes a change,
 * it is pushed back and signalled on changeRefused, which AffirmationCallback turns into a reload
 * through loadData.
 */
package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import app.billing.AppServiceContainer
import app.billing.PreferenceStore
import app.billing.SettingsSyncFlows
import com.github.terrakok.cicerone.Router
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import event.MessageEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class AffirmationViewModel(
    resources: Resources,
    connectionManager: ConnectivityChecker,
    router: Router,
    internal val premiumRepository: AppServiceContainer,
    internal val settings: PreferenceStore,
    @JvmField val mediaClientRepository: SettingsSyncFlows
) : BaseViewModel(resources, connectionManager, router) {

    companion object {
        @JvmStatic
        fun formatAutoStopLabel(resources: AffirmationViewModel, autoStopTimer: Long): String =
            when (autoStopTimer) {
                // Zero means no timer. Otherwise milliseconds become whole minutes, so 900000
                // gives 15.
                0L -> resources.getString(R.string.autoStopTimerDisabled)
                else -> resources.getFormattedString(R.string.autoStopTimerEnabled, TimeUnit.MILLISECONDS.toMinutes(autoStopTimer))
            }
    }

    /**
     * Shows the stored settings again: after a free user's change was refused, the views go back
     * to what is stored.
     */
    fun loadData() {
        // Free users see the premium-only message, then every value is reposted from storage.
        if (!isPremium) {
            errorState.postValue(MessageEvent(getString(R.string.settingsPremiumOnly)))
        }
        getRandomOrderSettings()
        getAffirmationVolume()
        getBackgroundMusicVolume()
        getIntervalBetweenAffirmation()
        getAutoStopTime()
    }
    internal val musicVolumeState = MutableLiveData<Any?>()
    internal val intervalText = MutableLiveData<Any?>()
    /**
     * Lazy, so the subject is created on first use. Refusals are emitted by setRandomOrder and
     * VolumeTask.
     */
    internal val changeRefused = lazy { PublishSubject.create<Unit>() }
    internal val lockNoteVisible = MutableLiveData<Any?>()
    internal val autoStopText = MutableLiveData<Any?>()
    internal val randomOrderState = MutableLiveData<Any?>()
    internal val errorState = MutableLiveData<Any?>()
    internal val timerDialog = MutableLiveData<Any?>()
    internal val intervalDialog = MutableLiveData<Any?>()
    internal val volumeState = MutableLiveData<Any?>()
    var isPremium = false
    /**
     * Runs after the fields above, which AffirmationCallback mode 1 reads, so it must stay below
     * them. Each premium emission updates isPremium and, for free users, resets the stored
     * settings.
     */
    init {
        val premiumFlow = premiumRepository.createRemoteFlow()
        val completable = premiumFlow.flatMapCompletable { AffirmationCallback(this, 1).invoke(it) as Completable }
        execute(completable, false)
    }

    /** The lock note shows to free users: the settings are a premium feature. */
    fun getLockNoteVisibility() {
        lockNoteVisible.postValue(!isPremium)
    }

    fun getRandomOrderSettings() {
        // The key must match exactly, spelling included, wherever this setting is read or written.
        randomOrderState.postValue(settings.preferences.getBoolean("RANDOM_ORDER_ACTIVATED_KAY", false))
    }

    fun getAffirmationVolume() {
        volumeState.postValue(settings.preferences.getInt("AFFIRMATION_VOLUME_KEY", 50).toFloat())
    }

    fun getBackgroundMusicVolume() {
        musicVolumeState.postValue(settings.preferences.getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40).toFloat())
    }

    fun getIntervalBetweenAffirmation() {
        // Stored in milliseconds with a default of 3000, which shows as 3 seconds.
        intervalText.postValue(mapToIntervalBetweenAffirmationsText(settings.preferences.getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 3000L)))
    }

    fun getAutoStopTime() {
        autoStopText.postValue(formatAutoStopLabel(this, settings.preferences.getLong("AUTO_STOP_TIMER_KEY", 0L)))
    }

    fun mapToIntervalBetweenAffirmationsText(interval: Long): String =
        getFormattedString(R.string.intervalBetweenAffirmations, TimeUnit.MILLISECONDS.toSeconds(interval))

    /** Random order is a premium setting too: a free user's switch goes back off. */
    fun setRandomOrder(isChecked: Boolean) {
        // Only switching on is refused for free users; switching off is always saved.
        if (isChecked && !isPremium) {
            randomOrderState.postValue(false)
            changeRefused.value.onNext(Unit)
            return
        }
        // commit writes synchronously before returning.
        settings.preferences.edit().putBoolean("RANDOM_ORDER_ACTIVATED_KAY", isChecked).commit()
    }

    fun saveAutoStopTimer(index: Int) {
        // SettingsTask mode 1 stores the chosen timer and returns its milliseconds, which become
        // the label.
        execute(Single.fromCallable { SettingsTask(this, index, 1).call() as Long }) { autoStopText.value = formatAutoStopLabel(this, it as Long) }
    }

    fun saveIntervalBetweenAffirmations(index: Int) {
        execute(Single.fromCallable { SettingsTask(this, index, 0).call() as Long }) { intervalText.value = mapToIntervalBetweenAffirmationsText(it as Long) }
    }
}
