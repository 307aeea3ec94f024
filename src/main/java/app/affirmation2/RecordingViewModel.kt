package app.affirmation2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.billing.AppServiceContainer
import app.billing.SettingsSyncFlows
import app.state.LoadingState
import com.github.terrakok.cicerone.Router
import com.teltenor.up.R
import com.teltenor.up.br.PlayerService
import com.teltenor.up.domain.model.PlayerStatus
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.RecordAffirmationActivityLegacy
import event.MessageEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import uimodel.HashTagItem
import java.util.concurrent.TimeUnit

/**
 * The listen screen's view model: plays my list over the background track through the player
 * service, the playlists (hashtags) to choose from, and the microphone permission for recording.
 */
class RecordingViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    @JvmField val mediaClient: SettingsSyncFlows,
    val serviceContainer: AppServiceContainer,
    val context: Context
) : BaseViewModel(resources, connectivityChecker, router) {

    /** The subscription to the player's reports, held while the screen is resumed. */
    @JvmField
    var playerReportsSubscription: io.reactivex.disposables.Disposable? = null
    @JvmField
    var recordingStep = 0

    /** Progress of the list in percent, while it plays. */
    @JvmField
    val progressState = MutableLiveData<Int>()
    /** The microphone was refused: the message, with "try again". */
    @JvmField
    val microphoneRefused = MutableLiveData<MessageEvent<String>>()
    /** A free user's list is cut to the free limit: the message, with "go premium". */
    @JvmField
    val freeLimitMessage = MutableLiveData<MessageEvent<String>>()
    /** Nothing recorded in the playlist: the message, with "record" and "play music only". */
    @JvmField
    val nothingRecordedMessage = MutableLiveData<MessageEvent<String>>()
    @JvmField
    val errorState = MutableLiveData<MessageEvent<String>>()
    /** The chosen playlist. */
    @JvmField
    val chosenPlaylist = MutableLiveData<HashTagItem>()
    @JvmField
    val playlistTagsLive = MutableLiveData<List<HashTagItem>>()
    @JvmField
    val loadingState = MutableLiveData<LoadingState>()
    /** True while the list plays (the start button pulses). */
    @JvmField
    val playingState = MutableLiveData<Boolean>()
    /** Asks the screen for the microphone permission. */
    @JvmField
    val permissionRequests = MutableLiveData<MessageEvent<String>>()

    var playing = false
    var isPremium = false
    var totalLength = 0L
    var startedAt = 0L
    /** Set once the user was told the playlist has no recordings: the next start plays the music alone. */
    var musicOnlyAccepted = false
    private var progressTicks: Disposable? = null
    private var pendingPermission: SingleEmitter<Boolean>? = null

    init {
        // Each emission of the remote flow sets isPremium and redraws the state; a non-Boolean
        // fails the cast.
        execute(serviceContainer.createRemoteFlow(), null, false, false) {
            isPremium = it as Boolean
            showState()
        }
    }

    /** Starts the list, or pauses it when it plays. */
    fun togglePlayback() {
        // PlayerService.isPlaying also covers playback started elsewhere, so the button pauses
        // instead of starting twice.
        if (playing || PlayerService.isPlaying) {
            SettingsSyncFlows.startPlayer(context, PlayerService.ACTION_PAUSE)
            return
        }
        val recorded = recordedInPlaylist()
        // Only the first tap with nothing recorded stops here; later taps fall through and play
        // the music alone.
        if (recorded == 0 && !musicOnlyAccepted) {
            musicOnlyAccepted = true
            nothingRecordedMessage.value = MessageEvent(getString(R.string.listen_no_recordings))
            return
        }
        val limit = AffirmationStore.getUserMaxFreemiunAffirmtions()
        // The message only informs: with limit 5 and 7 recorded it shows, and playback still
        // starts.
        if (!isPremium && recorded > limit) {
            freeLimitMessage.value = MessageEvent(getFormattedString(R.string.listen_free_limit, limit))
        }
        SettingsSyncFlows.startPlayer(context, PlayerService.ACTION_PLAY)
    }

    /** The recorded affirmations of the chosen playlist (what the service will play). */
    fun recordedInPlaylist(): Int {
        val tag = currentTag()
        // Counts only affirmations with a record and a file name; ALL matches every tag.
        return AffirmationStore.getInstance().affirmations.count { it.hasRecord() && it.recordingFileName != null && (tag == ALL || it.hasHashTag(tag)) }
    }

    /** Opens the record screen, asking for the microphone first when it is not granted. */
    fun requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            openRecordScreen()
        } else {
            // Only an explicit true opens the screen; a refusal is reported in onPermissionResult.
            execute(requestPermissions(), null, false, false) { if (it == true) openRecordScreen() }
        }
    }

    /** Asks the screen for the microphone and emits the answer. */
    fun requestPermissions(): Single<Boolean> = Single.create<Boolean> { emitter ->
        pendingPermission = emitter
        // A newer request replaces the stored emitter, so only the latest one gets the answer.
        permissionRequests.postValue(MessageEvent(Manifest.permission.RECORD_AUDIO))
    }

    fun onPermissionResult(granted: Boolean) {
        if (!granted) {
            microphoneRefused.value = MessageEvent(getString(R.string.listen_microphone_needed))
        }
        pendingPermission?.onSuccess(granted)
        // Cleared after answering, so a repeated result reaches no emitter.
        pendingPermission = null
    }

    fun openRecordScreen() {
        navigation.value = MessageEvent(Intent(context, RecordAffirmationActivityLegacy::class.java).putExtra("AFFIRMATION_POSITION", 0))
    }

    /** After the store was asked again: the lock shows the purchase state. */
    fun onPurchasesRefreshed() {
        isPremium = serviceContainer.billingRepository.purchased
        showState()
    }

    /** One report of the player service. */
    fun processPlaybackUpdate(action: PlayerStatus) {
        // A null field in the report keeps the previous value.
        action.totalLength?.let { totalLength = it }
        action.playing?.let {
            // startedAt moves only when playback starts, so repeated playing reports keep the
            // progress going.
            if (it && !playing) startedAt = System.currentTimeMillis()
            playing = it
            showState()
            playingState.value = it
            trackProgress(it)
        }
        // Once music-only was accepted, an empty list is no longer reported.
        if (action.emptyList == true && !musicOnlyAccepted) {
            errorState.value = MessageEvent(getString(R.string.listen_no_recordings))
        }
    }

    private fun showState() {
        // postValue, so this may run off the main thread.
        loadingState.postValue(LoadingState(playing, !isPremium, playing, if (playing) R.drawable.ic_stop else R.drawable.ic_play))
    }

    /** While the list plays, its progress is the time played within the list's length. */
    private fun trackProgress(on: Boolean) {
        // Only one ticker runs at a time; stopping also resets the shown progress to 0.
        progressTicks?.dispose()
        progressTicks = null
        if (!on) {
            progressState.postValue(0)
            return
        }
        // Ticks at once, then each second; 90 s into a 60 s list gives 50 percent.
        progressTicks = Observable.interval(0, 1, TimeUnit.SECONDS, computationScheduler)
            .map { progressOf(System.currentTimeMillis() - startedAt, totalLength) }
            .subscribe({ progressState.postValue(it) }, { errorState.postValue(MessageEvent(it.toString())) })
        disposables.add(progressTicks!!)
    }

    /** The chosen playlist (the hashtag, or "All"). */
    fun currentTag(): String = ThinkUpApplicationManager.playListsListenTab ?: ALL

    fun refreshTag() {
        chosenPlaylist.postValue(HashTagItem(tagLabel(currentTag()), true))
    }

    fun refreshTags() {
        val current = currentTag()
        // Only the tag equal to the current one is marked selected.
        playlistTagsLive.postValue(AffirmationStore.getInstance().playListHagTags.map { HashTagItem(it, it == current) })
    }

    private fun tagLabel(tag: String) = if (tag == ALL) getString(R.string.listen_all_affirmations) else "#$tag"

    override fun onCleared() {
        // This is an RxJava 2 Disposable kept outside disposables, so it is disposed by hand.
        playerReportsSubscription?.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * A stored tag equal to this means every affirmation and is labelled by name, not as a
         * hashtag.
         */
        const val ALL = "All"

        /** Percent of [length] played after [elapsed] ms; the list loops, so it starts again at 0. */
        @JvmStatic
        fun progressOf(elapsed: Long, length: Long): Int =
            if (length <= 0) 0 else ((elapsed % length) * 100 / length).toInt()
    }
}
