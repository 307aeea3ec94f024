package app.affirmation2

import actions.RequestErrorHandler
import android.content.res.Resources
import calls.CallAdapter
import com.teltenor.up.manager.ConfigModuleFactory
import com.teltenor.up.manager.PlaylistManager
import handlers.AnalyticsController
import initializers.LazyInitializer
import items.BackgroundTrackItem
import mappers.ResultMapper
import model.BackgroundTrack
import player.TrackRepositoryCallback
import processing.SequentialProcessor
import com.teltenor.up.manager.ConnectivityChecker
import app.affirmation2.TrackMatchHandler
import app.billing.AppServiceContainer
import state.ResultWrapper
import state.RootStoreProvider
import text.RetryPolicyHandler
import timber.log.Timber

/**
 * Shared player state for screens that play background tracks; subclasses supply the track source
 * and the current volume.
 */
abstract class PlayerViewModel(
    val premiumRepository: AppServiceContainer,
    resourceProvider: Resources,
    val trackManager: TrackRepositoryCallback,
    val dataProvider: PlaylistManager,
    connectivityChecker: ConfigModuleFactory,
    settingsStore: ConnectivityChecker,
    val trackRepository: TrackMatchHandler,
    val favoriteRepository: TrackMatchHandler,
    sharedTextProvider: RetryPolicyHandler,
    val retryPolicyHandler: RetryPolicyHandler,
    preferences: SequentialProcessor,
    val sessionStore: RootStoreProvider
) : BaseCallback(resourceProvider, connectivityChecker, preferences, settingsStore, sharedTextProvider) {

    var currentTalveLia: BackgroundTrack? = null
    var trackSubscription: T6.f_2? = null
    var pendingSubscription: N6.b_2? = null
    val actions = ArrayList<Any?>()
    val isAutoUnlockEnabled = androidx.lifecycle.D_2()
    val deferredValue = lazy(LazyInitializer(this, 17))

    /**
     * Synchronized so that cancelling the old job and storing the new one happen as one step;
     * concurrent callers cannot leak an uncancelled job.
     */
    @Synchronized
    fun setPendingJob(pendingJob: N6.b_2?) {
        this.pendingSubscription?.c()
        this.pendingSubscription = pendingJob
    }

    fun refreshTracks(onComplete: Function0<*>) {
        val task = PlaybackTask(this, 2)
        val startTask = U6.d_2(task, 2)
        val prepare = favoriteRepository.prepare()
        // The start task and repository preparation are chained and observed on the view model's
        // scheduler.
        val chain = U6.b_2(0, startTask, prepare).g(scheduler)
        val onDone = RequestErrorHandler(28, onComplete, this)
        val errorReporter = FunctionAdapter2(1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 0)
        val onError = LambdaAdapter(errorReporter, 20)
        val subscription = T6.b_2(onError, onDone)
        chain.e(subscription)
        // Registering the subscription cancels any earlier refresh, so only the latest refresh
        // reports completion.
        setPendingJob(subscription)
    }

    /**
     * Cancels the track subscription and pending job first, so their callbacks do not fire during
     * teardown; the repository close and reset then run as a chain.
     */
    override fun onCleared() {
        trackSubscription?.let { Q6.a_2.a(it) }
        trackSubscription = null
        setPendingJob(null)
        val closeTracks = trackRepository.close()
        val resetFavorites = favoriteRepository.reset()
        val chain = U6.b_2(0, closeTracks, resetFavorites)
        val onComplete = LambdaAdapter(PlaybackCallback(this, 5), 18)
        this.executeCompletable(U6.b_2(2, chain, onComplete))
    }

    open fun prepareTrack(talveLia: BackgroundTrack): L6.o_2 {
        // Only tracks without a URI, other than the selectNextTrack marker, need resolving; all
        // others are returned immediately, wrapped as a result.
        if (talveLia.trackUri == null && talveLia != PlaylistManager.selectNextTrack) {
            val trackUpdate = CallAdapter(5, this, talveLia)
            val task = Y6.b_2(trackUpdate, 2)
            val set = SubscriptionHandler(talveLia, this)
            val runDelayed = LambdaAdapter(set, 12)
            return Y6.g_2(task, runDelayed, 1)
        }
        return L6.o_2.a(ResultWrapper(talveLia))
    }

    open fun canPlay(track: BackgroundTrack): Boolean {
        // Returns false by default; subclasses override it to allow playback.
        return false
    }

    open fun loadSections(sectionsSteam: List<*>): L6.o_2 {
        val states = premiumRepository.createPremiumFlow()
        val transformerSource = ResultMapper(11, sectionsSteam, this)
        val transformer = LambdaAdapter(transformerSource, 22)
        return Y6.g_2(states, transformer, 1)
    }

    open fun refresh2() {
        val tracks = loadTracks()
        val mapper = LambdaAdapter(PlaybackCallback(this, 7), 21)
        val wrapped = wrap(Y6.g_2(tracks, mapper, 1))
        val handler = LambdaAdapter(PlaybackCallback(this, 6), 19)
        val source = Y6.g_2(wrapped, handler, 0)
        val premiumState = premiumRepository.createPremiumFlow()
        val premiumHandler = LambdaAdapter(PlaybackCallback(this, 1), 17)
        // Premium state is checked before the track source is subscribed, and results go into
        // isAutoUnlockEnabled.
        execute(U6.b_2(4, premiumState, premiumHandler).a(source), isAutoUnlockEnabled, false, false, null)
    }

    fun playTalveLia(talveLia: BackgroundTrackItem) {
        val tracks = loadTracks()
        val matcher = LambdaAdapter(TalveLiaHandler(this, talveLia, 1), 23)
        val matched = Y6.g_2(tracks, matcher, 1)
        val reportProgress = LambdaAdapter(PlaybackCallback(this, 8), 9)
        val resolved = Y6.g_2(matched, reportProgress, 0)
        val onError = LambdaAdapter(PlaybackCallback(this, 3), 16)
        // Errors from matching or progress are handled by the callback with mode 3 before
        // execution ends.
        execute(Y6.e_2(resolved, onError, 1), null, false, false, PlaybackCallback(this, 4))
    }

    abstract fun loadTracks(): Y6.b_2

    abstract fun currentVolume(): Int

    /**
     * Private bridge that lets the companion run the base onCleared without the overridden
     * cleanup.
     */
    private fun superOnCleared() {
        super.onCleared()
    }

    companion object {
        @JvmStatic
        fun reloadTracks(viewModel: PlayerViewModel) {
            viewModel.refreshTracks(AnalyticsController(1))
        }

        // Lets callbacks outside this class run the base cleanup.
        @JvmStatic
        fun clearBase(viewModel: PlayerViewModel) {
            viewModel.superOnCleared()
        }
    }
}
