package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import app.common.MaybeAction
import app.model.AffirmationIntervalSettings
import app.billing.PlaylistStateTask
import app.options.ArrayOptions
import app.billing.AppServiceContainer
import app.billing.PreferenceStore
import app.scheduler.SchedulerProvider
import app.settings.MediaClientRepository
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

internal class AffirmationViewModel(
    resources: Resources,
    connectionManager: ConnectivityChecker,
    scheduler: SchedulerProvider,
    internal val premiumRepository: AppServiceContainer,
    internal val settings: PreferenceStore,
    internal val timerSettings: PlaylistStateTask,
    internal val timerOptions: ArrayOptions,
    internal val intervalOptions: ArrayOptions,
    internal val intervalSettings: AffirmationIntervalSettings,
    internal val mediaClientRepository: MediaClientRepository
) : BaseViewModel(resources, connectionManager, scheduler) {

    companion object {
        @JvmStatic
        fun formatAutoStopLabel(resources: AffirmationViewModel, autoStopTimer: Long): String =
            when (autoStopTimer) {
                0L -> resources.getString(R.string.autoStopTimerDisabled)
                else -> resources.getFormattedString(R.string.autoStopTimerEnabled, TimeUnit.MILLISECONDS.toMinutes(autoStopTimer))
            }
    }

    override fun loadData() {
        val completable = mediaClientRepository.load()
        // Callback 18 handles the completion of the load.
        executeCompletable(completable, false, MaybeAction(this, 18))
    }
    internal val dialogState = MutableLiveData<Any?>()
    internal val navigationState = MutableLiveData<Any?>()
    /**
     * The subject is lazy, so it is only created the first time it is used.
     */
    internal val currentAffirmation = lazy { PublishSubject.create<Unit>() }
    internal val messageState = MutableLiveData<Any?>()
    internal val premiumState = MutableLiveData<Any?>()
    internal val loadingState = MutableLiveData<Any?>()
    internal val errorState = MutableLiveData<Any?>()
    internal val timerDialog = MutableLiveData<Any?>()
    internal val intervalDialog = MutableLiveData<Any?>()
    internal val volumeState = MutableLiveData<Any?>()
    var isPremium = false
    /**
     * Starts listening for premium changes as soon as the view model is built. Every emission runs
     * AffirmationCallback mode 1 through ErrorCallback.
     */
    init {
        val premiumFlow = premiumRepository.isPremiumFlow()
        val mapper = ErrorCallback(AffirmationCallback(this, 1), 13)
        val completable = premiumFlow.flatMapCompletable(mapper)
        executeCompletable(completable, false)
    }
}
