/*
 * Drives affirmation playback through reactive chains built from the injected repositories and
 * stores. startPlayback builds a startup chain only when both started and resumed are set.
 * stopPlayback clears both flags and builds a teardown-and-reload chain. Both keep their observer
 * in playbackSubscription, so only the latest is held. startMediaSession wires a prefetch stream
 * once and rebuilds a state-plus-settings stream on every call. The init block creates
 * playbackController and subscribes to media-session events for the view model's whole life,
 * onCleared calls c() on every held observer, and most chains report errors through the companion
 * logError.
 */
package app.affirmation2

import androidx.lifecycle.ViewModel
import app.actions.CompletionAction
import app.callbacks.Callback
import app.common.ErrorLogger
import app.core.PlaybackController
import app.billing.FunctionWrapper
import app.billing.PlaylistStateTask
import app.billing.PreferenceStore
import app.data.PurchaseMapper
import app.billing.Repository
import app.data.SettingsTask
import app.data.StoreTask
import app.media.PlaylistSource
import app.model.ExternalPlayerState
import app.model.PlaybackStateHolder
import app.references.CombineFunction
import app.store.Analytics
import app.store.MediaPlayerHolder
import com.teltenor.up.manager.PlaylistManager

class AffirmationPlayerViewModel(
    val metadataRepository: Repository,
    val sessionStore: Analytics,
    val premiumStore: MediaPlayerHolder,
    val settingsStore: Analytics,
    val subscriptionStore: MediaPlayerHolder,
    val cloudStore: MediaPlayerHolder,
    val preferenceStore: PreferenceStore,
    val playlistSource: PlaylistSource,
    val mediaSessionManager: PlaylistManager
) : ViewModel() {

    /**
     * startPlayback proceeds only when this and resumed are both true; stopPlayback resets both to
     * false.
     */
    var started = false
    var resumed = false
    /**
     * Each nullable slot holds the observer of one chain; a new chain's observer takes the slot
     * after c() is called on the old one. In this class pendingSubscription is only cleared, at
     * the start of startPlayback and stopPlayback.
     */
    var playbackSubscription: N6.b_2? = null
    var loadSubscription: N6.b_2? = null
    var nextSubscription: N6.b_2? = null
    var metadataSubscription: N6.b_2? = null
    var pendingSubscription: N6.b_2? = null
    var mediaSessionSubscription: N6.b_2? = null
    var prefetchSubscription: N6.b_2? = null
    /**
     * When non-null, createLoadingChain takes its state from this instead of loading through
     * playlistSource.
     */
    var playlist: PlaybackStateHolder? = null
    /**
     * Holds observers that live as long as the view model: the init event stream and one per
     * subscribeWith call. It is declared above init, and Kotlin runs property initializers and
     * init blocks in source order, so it already exists when init adds to it.
     */
    val disposables = N6.a_2(0)
    val playbackStateLiveData = androidx.lifecycle.D_2()
    val playlistLiveData = androidx.lifecycle.D_2()
    /**
     * A val without an initializer, so init must assign it exactly once.
     */
    val playbackController: PlaybackController

    fun startPlayback() {

        // With either flag false the call does nothing, so calling this right after stopPlayback
        // has no effect until both flags are set true again.
        if (started && resumed) {
            pendingSubscription?.c()
            pendingSubscription = null
            val repository = metadataRepository
            val refreshTask = PlaylistStateTask(repository, 4)
            // Step one is PlaylistStateTask kind 4 on the metadata repository, followed by
            // SessionAction 0.
            val refreshed: U6.j_2 = U6.d_2(refreshTask, 2).b(SessionAction(this, 0))
            val subscriptions = subscriptionStore
            val subscriptionsTask = StoreTask(2, subscriptions)
            // The subscription and cloud store tasks are built the same way (StoreTask 2, then g
            // and d with the same scheduler) and are paired in U6.b_2 kind 0 before being nested
            // after step one.
            val subscriptionsCompletable: L6.a_2 = U6.d_2(subscriptionsTask, 2).g(M6.b_2.a())
            val scheduler = g7.f_2.b
            val subscriptionsOn: U6.h = subscriptionsCompletable.d(scheduler)
            val cloud = cloudStore
            val cloudTask = StoreTask(2, cloud)
            val cloudOn: U6.h = U6.d_2(cloudTask, 2).g(M6.b_2.a()).d(scheduler)
            val stores = U6.b_2(0, subscriptionsOn, cloudOn)
            val chain = U6.b_2(0, refreshed, stores)
            // The nesting runs in this order: refresh, the two stores, premiumStore.prepare(), the
            // settings task, then the loading chain.
            val prepared: U6.d_2 = premiumStore.prepare()
            val chain2 = U6.b_2(0, chain, prepared)
            val settings = settingsStore
            val settingsTask = SettingsTask(settings, 0)
            val settingsCompletable = U6.d_2(settingsTask, 2)
            val chain3 = U6.b_2(0, chain2, settingsCompletable)
            // createLoadingChain reads playlist now, while the chain is being built, so its branch
            // stays fixed for this run even if playlist changes before the chain reaches that
            // step.
            val loadingChain = createLoadingChain(this)
            val completable: L6.a_2 = U6.b_2(0, chain3, loadingChain).g(scheduler)
            val onComplete = CompletionAction(21)
            val logError = MethodReference(
                1,
                this,
                AffirmationPlayerViewModel::class.java,
                "logError",
                "logError(Ljava/lang/Throwable;)V",
                0,
                19
            )
            val errorCallback = ErrorCallback(logError, 20)
            val observer = T6.b_2(errorCallback, onComplete)
            completable.e(observer)
            // The new chain is subscribed first; only then does the previous observer in
            // playbackSubscription get c() and lose its slot.
            playbackSubscription?.c()
            playbackSubscription = observer
        }
    }

    fun startMediaSession() {

        // The prefetch pipeline is built once; later calls keep it and rebuild only the state
        // pipeline below.
        if (prefetchSubscription == null) {
            val items: L6.g_2 = subscriptionStore.observeItems()
            val mapper = PlayerFunction(this, 1)
            // Each item from subscriptionStore goes through PlayerFunction kind 1, and errors here
            // go to a8.b_2's e rather than logError.
            val observable: L6.g_2 = items.f(ErrorCallback(mapper, 26)).j(g7.f_2.d)
            val onNextAdapter = BoundFunctionReference(0)
            val onNext = ErrorCallback(onNextAdapter, 27)
            val timberError = MethodReference(
                1,
                a8.d_2.a,
                a8.b_2::class.java,
                "e",
                "e(Ljava/lang/Throwable;)V",
                0,
                17
            )
            val onError = ErrorCallback(timberError, 28)
            val observer = T6.f_2(onNext, onError)
            observable.h(observer)
            prefetchSubscription?.c()
            prefetchSubscription = observer
        }

        // The preference is read on every call, so a change takes effect on the next call: true
        // gives a fixed ExternalPlayerState source, while false or an absent key gives
        // premiumStore's state stream.
        val source: L6.g_2 =
            if (preferenceStore.prefs.getBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", false)) {
                X6.t_2(ExternalPlayerState)
            } else {
                premiumStore.observeState().j(g7.f_2.d)
            }

        val settings: X6.u_2 = settingsStore.observeSettings().j(g7.f_2.d)
        val combiner = CombineFunction(19)
        // Each value from source is combined with the settings stream through CombineFunction 19
        // before PlayerFunction kind 4 is applied.
        val combined: X6.d_2 = L6.g_2.c(source, settings, ErrorCallback(combiner, 29))
        val distinct = X6.k(combined)
        val switchFunction = PlayerFunction(this, 4)
        val switchAdapter = FunctionAdapter(switchFunction, 7)
        val switchingObservable: L6.g_2 =
            X6.m_2(distinct, switchAdapter, R6.c_2.c, R6.c_2.b).j(g7.f_2.b)
        val onNextAdapter = BoundFunctionReference(1)
        val onNext = FunctionAdapter(onNextAdapter, 11)
        val logError = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "logError",
            "logError(Ljava/lang/Throwable;)V",
            0,
            20
        )
        val onError = FunctionAdapter(logError, 12)
        val validationObserver = T6.f_2(onNext, onError)
        switchingObservable.h(validationObserver)
        // The media session pipeline has its own slot, so startPlayback and stopPlayback leave it
        // running.
        mediaSessionSubscription?.c()
        mediaSessionSubscription = validationObserver
    }

    fun stopPlayback() {

        // The flags are cleared before anything else, so a startPlayback call made while this
        // chain runs does nothing.
        started = false
        resumed = false
        pendingSubscription?.c()
        pendingSubscription = null
        val repository = metadataRepository
        val resetTask = PlaylistStateTask(repository, 6)
        // The teardown is nested in this order: reset (PlaylistStateTask kind 6, then
        // SessionAction 1), the ErrorLogger write, release of the subscription and cloud stores,
        // premiumStore.prepare(), the settings task, and the same kind 4 refresh that
        // startPlayback runs.
        val reset: U6.j_2 = U6.d_2(resetTask, 2).b(SessionAction(this, 1))
        val store = sessionStore
        val logger = ErrorLogger(store, 20)
        val loggerCompletable = U6.d_2(logger, 2)
        val chain = U6.b_2(0, reset, loggerCompletable)
        val subscriptionsReleased: U6.h = subscriptionStore.release()
        val cloudReleased: U6.h = cloudStore.release()
        val released = U6.b_2(0, subscriptionsReleased, cloudReleased)
        val chain2 = U6.b_2(0, chain, released)
        val prepared: U6.d_2 = premiumStore.prepare()
        val chain3 = U6.b_2(0, chain2, prepared)
        val settings = settingsStore
        val settingsTask = SettingsTask(settings, 0)
        val settingsCompletable = U6.d_2(settingsTask, 2)
        val chain4 = U6.b_2(0, chain3, settingsCompletable)
        val refreshTask = PlaylistStateTask(repository, 4)
        val refreshed = U6.d_2(refreshTask, 2)
        val chain5 = U6.b_2(0, chain4, refreshed)
        val playerFunction = PlayerFunction(this, 0)
        val callback = ErrorCallback(playerFunction, 21)
        // This last link uses U6.b_2 kind 2 with PlayerFunction kind 0, where the other links use
        // kind 0. Completion goes to SessionAction 2 rather than a CompletionAction.
        val completable: L6.a_2 = U6.b_2(2, chain5, callback).g(g7.f_2.b)
        val onComplete = SessionAction(this, 2)
        val logError = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "logError",
            "logError(Ljava/lang/Throwable;)V",
            0,
            23
        )
        val onError = ErrorCallback(logError, 22)
        val observer = T6.b_2(onError, onComplete)
        completable.e(observer)
        // Shares playbackSubscription with startPlayback, so the slot holds whichever of the two
        // ran last.
        playbackSubscription?.c()
        playbackSubscription = observer
    }

    /**
     * Subscribes a caller's completable with onComplete (wrapped in SingleFunction kind 1) and
     * logError as handlers. Each call adds one more observer to disposables, and only onCleared
     * calls c() on those; the start and stop paths do not.
     */
    fun subscribeWith(completable: L6.a_2, onComplete: Function0<Unit>) {

        val subscribed: L6.a_2 = completable.g(g7.f_2.b)
        val action = SingleFunction(onComplete, 1)
        val logError = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "logError",
            "logError(Ljava/lang/Throwable;)V",
            0,
            26
        )
        val onError = ErrorCallback(logError, 23)
        val observer = T6.b_2(onError, action)
        subscribed.e(observer)
        disposables.a(observer)
    }


    init {

        val scheduler = g7.f_2.b

        // playbackController receives the scheduler plus bound references to playNextAffirmation
        // and resetPlaybackPosition on this view model.
        val playNext = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "playNextAffirmation",
            "playNextAffirmation(Lcom/teltenor/up/domain/model/Playlist;)V",
            0,
            22
        )
        val resetPosition = Callback(
            0,
            this,
            AffirmationPlayerViewModel::class.java,
            "resetPlaybackPosition",
            "resetPlaybackPosition()V",
            0,
            20
        )
        playbackController = PlaybackController(scheduler, playNext, resetPosition)

        val task = PlaylistStateTask(metadataRepository, 0)
        // Media-session events from PlaylistStateTask kind 0 go to processMediaSessionEvent. This
        // stream is kept in disposables rather than in a slot, so only onCleared ends it.
        val observable: L6.g_2 = X6.f_2(task, 0)
        val processEvent = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "processMediaSessionEvent",
            "processMediaSessionEvent(Lcom/teltenor/up/domain/model/MediaSessionAction;)V",
            0,
            18
        )
        val subscribeOn: L6.g_2 = observable.j(scheduler)
        val onNext = ErrorCallback(processEvent, 18)
        val logError = MethodReference(
            1,
            this,
            AffirmationPlayerViewModel::class.java,
            "logError",
            "logError(Ljava/lang/Throwable;)V",
            0,
            25
        )
        val onError = ErrorCallback(logError, 19)
        val observer = T6.f_2(onNext, onError)
        subscribeOn.h(observer)
        disposables.a(observer)
    }

    override fun onCleared() {
        // The event subscription and every running pipeline end with the view model.
        disposables.c()
        playbackSubscription?.c()
        mediaSessionSubscription?.c()
        pendingSubscription?.c()
        prefetchSubscription?.c()
        loadSubscription?.c()
        nextSubscription?.c()
        metadataSubscription?.c()
    }

    companion object {

        @JvmField
        val parallelism: Int = Runtime.getRuntime().availableProcessors() * 10

        fun logError(playerViewModel: AffirmationPlayerViewModel, e: Throwable) {
            a8.d_2.a.c(e)
        }

        /**
         * Builds the loading tail of startPlayback: a playlist state step, then updateMetadata on
         * its result, then the ErrorLogger write on sessionStore.
         */
        fun createLoadingChain(playerViewModel: AffirmationPlayerViewModel): U6.b_2 {
            val stateChain: L6.o_2
            // An existing playlist is reused through BackReference kind 1; otherwise it is loaded.
            if (playerViewModel.playlist != null) {
                val reference = BackReference(playerViewModel, 1)
                stateChain = Y6.b_2(reference, 2)
            } else {
                val source = playerViewModel.playlistSource
                // The load path runs in this order: playlistSource.load(), PurchaseMapper kinds 0
                // and 1, SessionAction 6, PlayerFunction kinds 5 and 6 through Y6.e_2 kinds 0 and
                // 1, and SessionAction 7 at the end.
                val loaded: Y6.g_2 = source.load()
                val firstMapper = PurchaseMapper(source, 0)
                val firstWrapper = FunctionWrapper(firstMapper, 0)
                val first = Y6.g_2(loaded, firstWrapper, 1)
                val secondMapper = PurchaseMapper(source, 1)
                val secondWrapper = FunctionWrapper(secondMapper, 1)
                val second = Y6.g_2(first, secondWrapper, 1)
                val sessionAction = SessionAction(playerViewModel, 6)
                val third = Y6.g_2(second, sessionAction, 2)
                val successFunction = PlayerFunction(playerViewModel, 5)
                val successAdapter = FunctionAdapter(successFunction, 3)
                val fourth = Y6.e_2(third, successAdapter, 0)
                val errorFunction = PlayerFunction(playerViewModel, 6)
                val errorAdapter = FunctionAdapter(errorFunction, 4)
                val fifth = Y6.e_2(fourth, errorAdapter, 1)
                val finalAction = SessionAction(playerViewModel, 7)
                stateChain = V6.k(2, fifth, finalAction)
            }

            // Its signature string shows that updateMetadata takes a Playlist and returns a
            // Completable, so either branch of stateChain has to yield a Playlist.
            val updateMetadata = MethodReference(
                1,
                playerViewModel.metadataRepository,
                Repository::class.java,
                "updateMetadata",
                "updateMetadata(Lcom/teltenor/up/domain/model/Playlist;)Lio/reactivex/Completable;",
                0,
                27
            )
            val updateCallback = ErrorCallback(updateMetadata, 25)
            val updated = U6.b_2(4, stateChain, updateCallback)
            val store = playerViewModel.sessionStore
            val logger = ErrorLogger(store, 20)
            val loggerCompletable = U6.d_2(logger, 2)
            return U6.b_2(0, updated, loggerCompletable)
        }
    }
}
