package viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.affirmation2.BaseViewModel
import app.affirmation2.HashtagEditor
import app.affirmation3.Affirmation
import app.common.ResultWrapper
import com.github.terrakok.cicerone.Router
import com.teltenor.up.R
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.model.PlayStopAffirmationControllerUi
import com.teltenor.up.ui.model.RecordAffirmationControllerUi
import event.MessageEvent
import timber.log.Timber

/**
 * The record screen (HomeFragment): the pages of my affirmations, recording the current one with
 * the microphone, playing its recording back, and editing its text and hashtags.
 */
class AffirmationViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    val context: Context,
    val affirmationManager: AffirmationStore,
) : BaseViewModel(resources, connectivityChecker, router) {

    /** My affirmations, one page each. */
    val pageTitleLiveData = MutableLiveData<List<Affirmation>>()
    val recordController = MutableLiveData<RecordAffirmationControllerUi>()
    val playStopController = MutableLiveData<PlayStopAffirmationControllerUi>()
    /** False while recording or playing: the pages can't be swiped then. */
    val swipeAvailability = MutableLiveData<Boolean>()
    /** The blinking hint while recording or playing; null hides it. */
    val statusText = MutableLiveData<String?>()
    val firstTimeRecordEvent = MutableLiveData<MessageEvent<String>>()
    val editHashtagsEvent = MutableLiveData<MessageEvent<String>>()
    val editTextEvent = MutableLiveData<MessageEvent<String>>()
    val textChangedEvent = MutableLiveData<MessageEvent<String>>()
    /** Asks the screen for the microphone permission. */
    val recordPermissionEvent = MutableLiveData<MessageEvent<String>>()

    var currentAffirmation: Affirmation? = null
    var isRecording = false
    var isPlaying = false
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    fun loadAffirmations() {
        pageTitleLiveData.value = affirmationManager.affirmations
    }

    fun selectAffirmation(affirmation: Affirmation) {
        currentAffirmation = affirmation
        updateControllers()
    }

    fun hasRecordPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    /** The record button: starts recording the current affirmation, or stops it. */
    fun toggleRecording() {
        val affirmation = currentAffirmation ?: return
        if (isPlaying) return
        if (isRecording) {
            stopRecording(affirmation)
            return
        }
        if (!hasRecordPermission()) {
            recordPermissionEvent.value = MessageEvent(Manifest.permission.RECORD_AUDIO)
            return
        }
        startRecording(affirmation)
    }

    private fun startRecording(affirmation: Affirmation) {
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
            showToast(R.string.record_cant_start)
            return
        }
        recorder = mediaRecorder
        isRecording = true
        updateControllers()
    }

    private fun stopRecording(affirmation: Affirmation) {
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
        AffirmationStore.saveSelectedAffirmationsManagerCache(affirmationManager)
        updateControllers()
        // After the first recording, with a single affirmation in the list, suggest recording more.
        val preferences = ThinkUpApplicationManager.preferences
        if (preferences != null && preferences.getBoolean(ThinkUpApplicationManager.firstTimeRecordKey, true) &&
            affirmationManager.array.size == 1
        ) {
            preferences.edit().putBoolean(ThinkUpApplicationManager.firstTimeRecordKey, false).apply()
            firstTimeRecordEvent.value = MessageEvent(getString(R.string.record_first_time_message))
        }
    }

    /** The play/stop button: plays the current affirmation's recording, or stops it. */
    fun togglePlaying() {
        val affirmation = currentAffirmation ?: return
        if (isRecording) return
        if (isPlaying) {
            stopPlaying()
            return
        }
        if (!affirmation.hasRecord()) return
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(affirmation.getRecordingPath())
            mediaPlayer.setOnCompletionListener { stopPlaying() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Timber.e(e)
            mediaPlayer.release()
            return
        }
        player = mediaPlayer
        isPlaying = true
        updateControllers()
    }

    fun stopPlaying() {
        player?.release()
        player = null
        isPlaying = false
        updateControllers()
    }

    /** Leaving the screen stops the recorder and the player, keeping what was recorded. */
    fun stopAll() {
        currentAffirmation?.let { if (isRecording) stopRecording(it) }
        if (isPlaying) stopPlaying()
    }

    fun updateControllers() {
        val affirmation = currentAffirmation
        recordController.value = RecordAffirmationControllerUi(
            affirmation != null && !isPlaying,
            if (isRecording) R.drawable.ic_record_stop else R.drawable.ic_record_microphone,
            if (isRecording) R.string.record_stop else R.string.record_start,
        )
        playStopController.value = PlayStopAffirmationControllerUi(
            affirmation != null && affirmation.hasRecord() && !isRecording,
            if (isPlaying) R.drawable.ic_record_stop else R.drawable.ic_record_play,
            if (isPlaying) R.string.record_stop_playing else R.string.record_play,
        )
        swipeAvailability.value = !isRecording && !isPlaying
        statusText.value = when {
            isRecording -> getString(R.string.record_hint_recording)
            isPlaying -> getString(R.string.record_hint_playing)
            else -> null
        }
    }

    fun editHashtags() {
        val affirmation = currentAffirmation ?: return
        editHashtagsEvent.value = MessageEvent(affirmation.toHashTagString() ?: "")
    }

    fun editAffirmationText() {
        val affirmation = currentAffirmation ?: return
        editTextEvent.value = MessageEvent(affirmation.getText())
    }

    fun saveHashtags(text: String) {
        val edited = (HashtagEditor(this, text).call() as ResultWrapper<*>).value as Affirmation?
        if (edited != null) {
            AffirmationStore.saveSelectedAffirmationsManagerCache(affirmationManager)
            textChangedEvent.value = MessageEvent(edited.getText())
        }
    }

    fun saveAffirmationText(text: String) {
        val edited = (HashtagEditor(text, this).call() as ResultWrapper<*>).value as Affirmation?
        if (edited != null) {
            AffirmationStore.saveSelectedAffirmationsManagerCache(affirmationManager)
            textChangedEvent.value = MessageEvent(edited.getText())
        }
    }

    fun showMessage(stringResId: Int) {
        showToast(stringResId)
    }

    override fun onCleared() {
        recorder?.release()
        recorder = null
        player?.release()
        player = null
        super.onCleared()
    }
}
