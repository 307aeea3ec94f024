package app.affirmation2

import android.content.res.Resources
import com.teltenor.up.R
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import java.util.concurrent.atomic.AtomicReference
import app.billing.PreferenceStore
import player.MediaPlayerHolder
import app.affirmation3.Affirmation
import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import com.teltenor.up.manager.ThinkUpApplicationManager
import event.MessageEvent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import com.github.terrakok.cicerone.Router
import app.permissions.TrackTextResolver
import permissions.PermissionsRepository as PlaybackRepository
import timber.log.Timber
/* parked: the imports as written, for the constructor's player, session, analytics and premium
   arguments and the playback flows below, whose classes exist nowhere yet:
import model.Affirmation
import player.Analytics
import player.MediaPlayerHolder
import player.MediaSessionHolder
import player.PlaybackRepository
import queue.PlayerQueue
import repository.AnalyticsTask
import repository.PremiumRepository
import repository.SessionTask
import store.ViewModelStoreProvider
import tasks.AffirmationCall
import text.TrackTextResolver
*/

class PlaybackViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    val repository: PlaybackRepository,
    trackTextResolver: TrackTextResolver,
    val affirmationsManager: AffirmationStore,
    val playerRepository: MediaPlayerHolder,
    val voiceSettings: PreferenceStore,
    val musicSettings: PreferenceStore,
    /* parked: the other arguments as written, until their classes are in the build
    val sessionController: android.support.v4.media.session.x_2,
    val playerQueue: PlayerQueue,
    val trackSelection: MediaSessionHolder,
    val premiumFlow: MediaPlayerHolder,
    val mediaFlow: MediaPlayerHolder,
    val trackRepository: Analytics,
    val mediaSession: android.support.v4.media.session.x_2,
    val premiumRepository: PremiumRepository
    */
) : PermissionViewModel(resources, connectivityChecker, router, repository, trackTextResolver) {

    /**
     * Returned by getTimeout, so this value is also the timeout.
     */
    val retryDelayMs = 400L
    var currentAffirmation: Affirmation? = null

    val currentTrack = MutableLiveData<Any?>()
    val uiTracks = MutableLiveData<Any?>()
    val trackError = MutableLiveData<Any?>()
    val loadingState = MutableLiveData<Any?>()
    val trackListState = MutableLiveData<Any?>()
    val selectionState = MutableLiveData<Any?>()
    val shuffleState = MutableLiveData<Any?>()
    val playButtonState = MutableLiveData<Any?>()
    val recordButtonState = MutableLiveData<Any?>()
    val titleState = MutableLiveData<String?>()
    val availabilityState = MutableLiveData<Boolean>()

    @JvmField
    var isPlaying = false
    @JvmField
    var isRecording = false
    var playbackJob: Disposable? = null
    var observerReference: Disposable? = null
    var trackJob: Disposable? = null
    var selectionJob: Disposable? = null
    var retryCount = 0

    /* parked: the cleanup and playback flows as written; PlaybackStep, StepAdapter, PlaybackHook, SessionTask
       and AnalyticsTask exist nowhere yet, and the player, session and analytics arguments are parked
    override fun onCleared() {
        // Cleanup runs the full playback flow first; PlaybackStep kind 11 is the completion step.
        val flow = buildPlaybackFlow()
        val onComplete = PlaybackStep(this, 11)
        val action = StepAdapter(onComplete, 1)
        execute(U6.b_2(2, flow, action))
    }

    override fun getTimeout(): Long {
        return retryDelayMs
    }

    fun buildPlaybackFlow(): U6.b_2 {
        // In repeat mode the track flow is framed by PlaybackCall kind 0 before it and
        // PlaybackHook kind 2 after it.
        val source: L6.a_2 = if (isRecording) {
            val start = U6.d_2(PlaybackCall(this, 0), 3)
            val trackFlow = buildTrackFlow()
            val sequence = U6.b_2(0, start, trackFlow)
            val finish = U6.d_2(PlaybackHook(this, 2), 2)
            U6.b_2(0, sequence, finish)
        } else {
            buildTrackFlow()
        }
        val availabilityFlow = buildAvailabilityFlow()
        // Availability steps come before the track source; when there are no premium tracks they
        // add nothing.
        val playback = U6.b_2(0, availabilityFlow, source)
        val mediaSession = mediaSession
        val firstSessionStep = U6.d_2(SessionTask(mediaSession, 0), 2)
        val secondSessionStep = U6.d_2(SessionTask(mediaSession, 1), 2)
        // Session task 1 runs before task 0 here, the reverse of their numbering.
        val sessionFlow = U6.b_2(0, secondSessionStep, firstSessionStep)
        val combined = U6.b_2(0, playback, sessionFlow)
        val resetStep = premiumFlow.reset()
        // The premium reset step always runs last, after the session steps.
        return U6.b_2(0, combined, resetStep)
    }

    fun buildAvailabilityFlow(): L6.a_2 {
        // Without premium tracks this returns the shared completable U6.f_2.a, with no prepare,
        // pause or analytics steps.
        if (!isPlaying) {
            return U6.f_2.a
        }
        val prepareStep = premiumFlow.prepare()
        val pauseStep = mediaFlow.pause()
        val sequence = U6.b_2(0, prepareStep, pauseStep)
        val analytics = trackRepository
        val analyticsStep = U6.d_2(AnalyticsTask(analytics, 0), 2)
        return U6.b_2(0, sequence, analyticsStep).b(PlaybackHook(this, 0))
    }

    /**
     * Order: session task 1, then pause, then analytics, with PlaybackHook kind 1 attached to the
     * sequence.
     */
    fun buildTrackFlow(): U6.j_2 {
        val mediaSession = mediaSession
        val sessionStep = U6.d_2(SessionTask(mediaSession, 1), 2)
        val pauseStep = mediaFlow.pause()
        val sequence = U6.b_2(0, sessionStep, pauseStep)
        val analytics = trackRepository
        val analyticsStep = U6.d_2(AnalyticsTask(analytics, 0), 2)
        return U6.b_2(0, sequence, analyticsStep).b(PlaybackHook(this, 1))
    }

    */

    fun updateLabels() {
        // Available only when nothing records or plays, so the title is null
        // exactly when this is true.
        val available: Boolean = !isRecording && !isPlaying
        availabilityState.postValue(available)
        val titleRes: Int? = when {
            // Recording takes priority over playing when both flags are set.
            isRecording -> R.string.recording_status
            isPlaying -> R.string.playing_status
            else -> null
        }
        val title = if (titleRes != null) getString(titleRes) else null
        titleState.postValue(title)
        executeSingle(Single.fromCallable(PlaybackCall(this, 1)), recordButtonState)
        executeSingle(Single.fromCallable(PlaybackCall(this, 5)), playButtonState)
    }

    /** My affirmations, one page each. */
    val affirmationPages = MutableLiveData<List<Affirmation>>()
    val editTextEvent = MutableLiveData<MessageEvent<String>>()
    val messageEvent = MutableLiveData<MessageEvent<String>>()
    val firstRecordingMessage = MutableLiveData<MessageEvent<String>>()
    private var recorder: MediaRecorder? = null

    fun loadAffirmations() {
        affirmationPages.value = affirmationsManager.affirmations
    }

    fun selectAffirmation(affirmation: Affirmation) {
        currentAffirmation = affirmation
        updateLabels()
    }

    /** Starts recording [affirmation] (AffirmationTask kind 0). */
    fun startRecording(affirmation: Affirmation) {
        val mediaRecorder = MediaRecorder()
        try {
            // MediaRecorder is a state machine: source, format, encoder settings and output file
            // before prepare().
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder.setAudioSamplingRate(44100)
            mediaRecorder.setAudioEncodingBitRate(96000)
            mediaRecorder.setAudioChannels(1)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(affirmation.getRecordingPath())
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            Timber.e(e)
            mediaRecorder.release()
            toastMessage.postEvent(getString(R.string.record_cant_start))
            return
        }
        recorder = mediaRecorder
        isRecording = true
        updateLabels()
    }

    fun stopRecording(affirmation: Affirmation) {
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                Timber.e(e)
            }
            it.release()
        }
        recorder = null
        isRecording = false
        affirmation.setHasRecord(true)
        AffirmationStore.saveSelectedAffirmationsManagerCache(affirmationsManager)
        updateLabels()
        // After the first recording, with a single affirmation in the list, suggest recording more.
        val preferences = ThinkUpApplicationManager.preferences
        if (preferences != null && preferences.getBoolean(ThinkUpApplicationManager.firstTimeRecordKey, true) &&
            affirmationsManager.array.size == 1
        ) {
            preferences.edit().putBoolean(ThinkUpApplicationManager.firstTimeRecordKey, false).apply()
            firstRecordingMessage.postValue(MessageEvent(getString(R.string.record_first_time_message)))
        }
    }

    /** Stops the recording that plays (AffirmationAction kinds 6 and 10 and the end of playback). */
    fun stopPlaying() {
        playerRepository.stop()
        isPlaying = false
        updateLabels()
    }

    /** Leaving the screen stops the recorder and the player, keeping what was recorded. */
    fun stopAll() {
        currentAffirmation?.let { if (isRecording) stopRecording(it) }
        if (isPlaying) stopPlaying()
    }

    fun editAffirmationText() {
        val affirmation = currentAffirmation ?: return
        editTextEvent.value = MessageEvent(affirmation.getText())
    }

    fun showMessage(stringResId: Int) {
        postStringRes(toastMessage, stringResId)
    }

    override fun onCleared() {
        recorder?.release()
        recorder = null
        playerRepository.stop()
        super.onCleared()
    }

    /* parked: the restart, load and cleanup steps as written; PlaybackStep, PlaybackResultHandler,
       HandlerAdapter, PlaybackHook, StepAdapter and AffirmationCall exist nowhere yet
    fun restartPlayback() {
        // Dispose the previous observer and jobs first, so two playback chains never run at once.
        observerReference?.let { (it as N6.b_2).c() }
        trackJob?.let { Q6.a_2.a(it) }
        selectionJob?.let { Q6.a_2.a(it) }
        val start = U6.d_2(PlaybackCall(this, 0), 3)
        val trackFlow = buildTrackFlow()
        val sequence = U6.b_2(0, start, trackFlow)
        val finish = U6.d_2(PlaybackHook(this, 2), 2)
        val repeatFlow = U6.b_2(0, sequence, finish).b(PlaybackHook(this, 4))
        val onResult = PlaybackStep(this, 4)
        val resultHandler = PlaybackResultHandler(false, this, onResult)
        val loadSingle = Y6.b_2(PlaybackCall(this, 4), 2)
        val handlerAdapter = HandlerAdapter(resultHandler, 1)
        val mapper = CallbackAdapter(handlerAdapter, 16)
        val loadFlow = U6.b_2(4, loadSingle, mapper)
        // Runs on the shared scheduler and delivers results through M6.b_2.
        val completable = U6.b_2(0, repeatFlow, loadFlow).g(scheduler).d(M6.b_2.a())
        val onComplete = PlaybackHook(this, 3)
        val errorReference = ViewModelFunctionReference(
            1, this, PlaybackViewModel::class.java, "showError", "showError(Ljava/lang/Throwable;)V", 0, 10
        )
        val onError = CallbackAdapter(errorReference, 26)
        val observer = T6.b_2(onError, onComplete)
        completable.e(observer)
        // Stored so that the next restart or disposeAndClear can dispose it.
        observerReference = observer
    }

    fun loadAffirmation(affirmation: Affirmation) {
        val call = AffirmationCall(8, this, affirmation)
        val single = prepareSingle(Y6.b_2(call, 2))
        val onMapped = PlaybackStep(this, 18)
        val mapper = StepAdapter(onMapped, 7)
        // The loaded result is mapped by PlaybackStep kind 18 before it is published to uiTracks.
        val mapped = Y6.g_2(single, mapper, 0)
        val onResult = PlaybackStep(this, 0)
        executeSingle(mapped, uiTracks, onResult = onResult)
    }

    fun restartAvailability() {
        // Unlike restartPlayback, this leaves selectionJob running.
        observerReference?.let { (it as N6.b_2).c() }
        trackJob?.let { Q6.a_2.a(it) }
        val availabilityFlow = buildAvailabilityFlow()
        val onResult = PlaybackStep(this, 4)
        val resultHandler = PlaybackResultHandler(false, this, onResult)
        val loadSingle = Y6.b_2(PlaybackCall(this, 4), 2)
        val handlerAdapter = HandlerAdapter(resultHandler, 1)
        val mapper = CallbackAdapter(handlerAdapter, 16)
        val loadFlow = U6.b_2(4, loadSingle, mapper)
        val completable = U6.b_2(0, availabilityFlow, loadFlow).g(scheduler).d(M6.b_2.a())
        val onComplete = PlaybackHook(this, 3)
        val errorReference = ViewModelFunctionReference(
            1, this, PlaybackViewModel::class.java, "showError", "showError(Ljava/lang/Throwable;)V", 0, 14
        )
        val onError = CallbackAdapter(errorReference, 10)
        val observer = T6.b_2(onError, onComplete)
        completable.e(observer)
        observerReference = observer
    }

    private fun clearBase() {
        super.onCleared()
    }

    companion object {
        // Disposes every running job, then finishes the base cleanup.
        @JvmStatic
        fun disposeAndClear(viewModel: PlaybackViewModel) {
            // Each reference is nulled after disposal, so a second call disposes nothing twice.
            viewModel.selectionJob?.let { Q6.a_2.a(it) }
            viewModel.selectionJob = null
            viewModel.playbackJob?.let { Q6.a_2.a(it) }
            viewModel.playbackJob = null
            viewModel.observerReference?.let { (it as N6.b_2).c() }
            viewModel.observerReference = null
            viewModel.trackJob?.let { Q6.a_2.a(it) }
            viewModel.trackJob = null
            // The base cleanup runs only after every job has been disposed.
            viewModel.clearBase()
        }
    }
    */
}
