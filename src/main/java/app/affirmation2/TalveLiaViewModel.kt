/*
 * Drives a background-track player screen on top of PlayerViewModel, gating playback, routing and
 * section loading on hasPremiumLiveData and a list of selected tracks. Track preparation first
 * checks storage permissions for the running Android version, and the companion continues it only
 * when access was granted, otherwise refreshing instead. refresh keeps at most one pending timer
 * subscription in billingSubscription, disposing the old one before starting another, and
 * onCleared disposes it as well. initRouting, reloadTracks and clearTracks treat a null premium
 * value like true, while canPlay and loadSections need an explicit true.
 */
package app.affirmation2

import android.content.res.Resources
import android.os.Build
import android.support.v4.media.session.x_2
import androidx.lifecycle.MutableLiveData
import app.billing.AppServiceContainer
import app.billing.PreferenceStore
import app.factory.LiveDataFactory
import app.logging.AnalyticsLog
import app.logging.BaseLogger
import app.lookup.Lookup
import app.mapper.ResultMapper
import app.model.BackgroundTrack
import app.platform.MediaPlayerHolder
import app.platform.PermissionChecker
import app.playback.PlaybackController
import app.reactive.android.MainThreadScheduler
import app.reactive.completable.Deferred
import app.reactive.core.Completable
import app.reactive.core.Single
import app.reactive.disposables.Disposer
import app.reactive.observers.ConsumerSubscriber
import app.reactive.schedulers.Schedulers
import app.reactive.single.ChainedTask
import app.reactive.single.FailedTask
import app.reference.BackReference
import app.result.ResultWrapper
import app.result.TrackOptions
import app.sections.SectionItem
import app.sections.TrackSection
import app.store.ViewModelStoreProvider
import app.text.TrackTextResolver
import app.util.TraceUtils
import app.work.BaseWorkManager
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.RefreshAction
import com.teltenor.up.manager.TrackManager

class TalveLiaViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    viewModelStoreProvider: ViewModelStoreProvider,
    trackTextResolver: TrackTextResolver,
    mediaPlayerHolder: MediaPlayerHolder,
    mediaPlayerHolder2: MediaPlayerHolder,
    val trackSource: TrackManager,
    trackTextResolver2: TrackTextResolver,
    baseWorkManager: BaseWorkManager,
    val permissionChecker: PermissionChecker,
    val premiumRepository: AppServiceContainer,
    val mediaSession: x_2?,
    val playbackController: PlaybackController,
    trackOptions: TrackOptions,
    preferenceStore: PreferenceStore?
) : PlayerViewModel(
    premiumRepository,
    resources,
    baseWorkManager,
    trackSource,
    connectivityChecker,
    permissionChecker,
    mediaPlayerHolder,
    mediaPlayerHolder2,
    trackTextResolver,
    trackTextResolver2,
    viewModelStoreProvider,
    trackOptions
) {
    /**
     * Holds the subscriber from the latest refresh timer; replaced on each refresh and released in
     * onCleared.
     */
    var billingSubscription: ConsumerSubscriber? = null
    val pendingTracksLazy = lazy(LazyValueFactory(this, 0))
    /**
     * Tracks chosen on this screen; initRouting compares it with the track source, and clearTracks
     * and onCleared empty it.
     */
    val selectedTracks = ArrayList<BackgroundTrack>()
    val tracksLiveData = MutableLiveData<List<Any>>()
    val hasPremiumLiveData = MutableLiveData<Boolean>(false)
    val premiumMessageLazy = lazy(LiveDataFactory(18))
    val alreadySelectedMessageLazy = lazy(LiveDataFactory(19))
    val unknownErrorLazy = lazy(LiveDataFactory(20))


    override fun onCleared() {
        selectedTracks.clear()
        // Disposes any pending refresh timer so its callback cannot reach a cleared view model.
        billingSubscription?.let(Disposer::dispose)
        billingSubscription = null
        super.onCleared()
    }

    override fun initRouting() {
        // Passes for true or null; only an explicit false skips the check and routes straight
        // through.
        if (hasPremiumLiveData.value != false) {
            val trackArray = trackSource.getTrackArray()
            if (!selectedTracks.equals(trackArray)) {
                // Blocks routing while the selection differs from the source's tracks: the message
                // is posted and super.initRouting is not called.
                postStringRes(premiumMessageLazy.value as MutableLiveData<Int?>, 2131951766)
                return
            }
        }
        super.initRouting()
    }

    fun reloadTracks() {
        if (hasPremiumLiveData.value != false) {
            // Set to false before the work starts, so further calls return early until something
            // sets the flag back.
            hasPremiumLiveData.value = false
            BaseViewModel.executeCompletable(
                this,
                Deferred(
                    SessionRunnable(this, 1),
                    2
                ),
                false,
                BackReference(
                    0,
                    this,
                    TalveLiaViewModel::class.java,
                    "refresh",
                    "refresh()V",
                    0, 21
                ),
                3
            )
        }
    }

    fun clearTracks(subscriptions: Boolean) {
        // An empty selection or a false flag makes this a no-op, whatever subscriptions is.
        if (hasPremiumLiveData.value != false && !selectedTracks.isEmpty()) {
            if (subscriptions) {
                selectedTracks.clear()
                refresh()
            } else {
                postStringRes(
                    alreadySelectedMessageLazy.value as MutableLiveData<Int?>,
                    2131952079
                )
            }
        }
    }


    fun storagePermissionCheck(): ChainedTask<Any?, Any?> {
        // API 33 and up checks media location only, 29 to 32 combines it with the external storage
        // read check, and older versions check storage read alone.
        val maybe = if (Build.VERSION.SDK_INT >= 33) {
            if (Build.VERSION.SDK_INT >= 29) permissionChecker.check("android.permission.ACCESS_MEDIA_LOCATION")
            else Single.just(false)
        } else if (Build.VERSION.SDK_INT >= 29) {
            TraceUtils.combine(
                if (Build.VERSION.SDK_INT >= 29) permissionChecker.check("android.permission.ACCESS_MEDIA_LOCATION")
                else Single.just(false),
                permissionChecker.check("android.permission.READ_EXTERNAL_STORAGE")
            )
        } else {
            permissionChecker.check("android.permission.READ_EXTERNAL_STORAGE")
        }
        // The permission result is passed through a ScreenStateMapper before prepareTrack chains
        // onto it.
        return ChainedTask(maybe, DelegatingHandler(
            ScreenStateMapper(
                this,
                2
            ), 21), 0)
    }

    override fun prepareTrack(talveLia: BackgroundTrack): Single<*> {
        val chainedTask: ChainedTask<Any?, Any?> = storagePermissionCheck()
        // Preparation waits for the permission check and hands its result, with this track, to the
        // ResultMapper.
        return ChainedTask<Any?, Any?>(chainedTask, DelegatingHandler(
            ResultMapper(
                13,
                this,
                talveLia
            ), 17), 0)
    }

    override fun observeTracks(): FailedTask<Any?, Any?> {
        return FailedTask(Lookup(
            this,
            12
        ), 2)
    }

    override fun getVolume(): Int {
        return 0
    }

    override fun canPlay(track: BackgroundTrack): Boolean {
        // Null counts as not premium here, unlike in initRouting.
        return hasPremiumLiveData.value == true
    }

    override fun loadSections(sectionsSteam: List<SectionItem>): Single<*> {
        return when {
            // With premium the sections are returned as given and the parent loader is skipped; if
            // any TrackSection is present the parent result is used unchanged, otherwise that
            // result goes through a ScreenStateMapper.
            hasPremiumLiveData.value == true -> Single.just(sectionsSteam)
            sectionsSteam.any { it is TrackSection } -> super.loadSections(sectionsSteam)
            else -> ChainedTask<Any?, Any?>(
                super.loadSections(sectionsSteam),
                DelegatingHandler(
                    ScreenStateMapper(
                        this,
                        0
                    ), 19), 1)
        }
    }

    override fun refresh() {
        val subscription = billingSubscription
        if (subscription != null) {
            // Drops the previous timer so only the newest refresh delivers a RefreshAction
            // callback.
            Disposer.dispose(subscription)
        }
        var canRetry = false
        if (premiumRepository.hasPremium()) {
            val hasPremiumValue = hasPremiumLiveData.value
            if (hasPremiumValue != null && !hasPremiumValue) {
                canRetry = true
            }
        }
        // Example: hasPremium() true and a live value of false give canRetry true and a 350 ms
        // delay; a null live value or no premium gives 0 ms.
        val delayMillis = if (canRetry) 350L else 0L
        // The timer runs on the background scheduler and reports on the main thread, where
        // RefreshAction receives canRetry.
        val single = Completable.timer(delayMillis)
            .subscribeOn(Schedulers.background)
            .observeOn(MainThreadScheduler.get())
        val resultCallback = RefreshAction(3, this, canRetry)
        // Timer errors go to the analytics logger's e method.
        val errorConsumer = DelegatingHandler(
            DispatchingFunction(
                1,
                AnalyticsLog.INSTANCE,
                BaseLogger::class.java,
                "e",
                "e(Ljava/lang/Throwable;)V",
                0,
                2
            ),
            18
        )
        val consumerSubscriber = ConsumerSubscriber(errorConsumer, resultCallback)
        single.subscribe(consumerSubscriber)
        // Stored so the next refresh or onCleared can dispose it.
        billingSubscription = consumerSubscriber
        // The parent refresh runs right away and does not wait for the timer.
        super.refresh()
    }

    // Lets the companion reach the inherited track preparation.
    private fun prepareTrackWithAccess(talveLia: BackgroundTrack) = super.prepareTrack(talveLia)

    companion object {
        // Continues track preparation once the storage permission result is known.
        @JvmStatic
        fun prepareWithStorageAccess(
            viewModel: TalveLiaViewModel,
            talveLia: BackgroundTrack,
            hasStorageAccess: Boolean
        ): Single<*> {
            if (hasStorageAccess) {
                return viewModel.prepareTrackWithAccess(talveLia)
            }
            viewModel.refresh()
            // Without storage access the screen is refreshed and the Single emits a ResultWrapper
            // around null instead of preparing the track.
            return Single.just(ResultWrapper(null))
        }
    }
}
