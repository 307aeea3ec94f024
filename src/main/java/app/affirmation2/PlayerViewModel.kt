package app.affirmation2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.github.terrakok.cicerone.Router
import com.teltenor.up.R
import com.teltenor.up.ui.activity.PremiumActivityLegacy
import com.teltenor.up.br.DownloadListener
import com.teltenor.up.br.DownloadTrackService
import com.teltenor.up.manager.PlaylistManager
import com.teltenor.up.model.TalveLia
import event.MessageEvent
import items.BackgroundTrackItem
import com.teltenor.up.manager.ConnectivityChecker
import app.billing.AppServiceContainer
import app.billing.BillingManager
import permissions.PermissionsRepository
import texts.ResourceTextProvider
import timber.log.Timber

/**
 * Shared player state for screens that play background tracks; subclasses supply the track source
 * and the current volume.
 */
abstract class PlayerViewModel(
    val premiumRepository: AppServiceContainer,
    resourceProvider: Resources,
    val dataProvider: PlaylistManager,
    connectivityChecker: ConnectivityChecker,
    val permissions: PermissionsRepository,
    val textProvider: ResourceTextProvider,
    router: Router,
) : BaseViewModel(resourceProvider, connectivityChecker, router) {

    /** The track whose preview plays, or null. */
    var currentTalveLia: TalveLia? = null
    var preview: MediaPlayer? = null
    /** The cloud track being downloaded and its progress in percent. */
    var downloading: TalveLia? = null
    var downloadProgress = 0
    /** Whether the finished download becomes the selected track (a row tap) or only previews. */
    var selectAfterDownload = false
    var downloadConnection: ServiceConnection? = null

    /** The rows of the list, rebuilt after every change. */
    val currentTrack = MutableLiveData<List<BackgroundTrackItem>>()
    /** Asks the screen to let the user pick an audio file on the device. */
    val pickDeviceTrack = MutableLiveData<MessageEvent<Boolean>>()

    val context: Context get() = premiumRepository.context

    /**
     * Builds the rows: the tracks of [loadTracks], then the row that adds a track from the device.
     */
    fun refreshTracks() {
        val locked = !canPlayPremium()
        val selected = dataProvider.selectedTalveLia
        val rows = loadTracks().map { track ->
            BackgroundTrackItem(
                track,
                selected = track == selected,
                playing = track == currentTalveLia,
                locked = locked && track.isPremium,
                progress = if (track == downloading) downloadProgress else -1,
            )
        } + BackgroundTrackItem(PlaylistManager.selectNextTrack, false, false, false)
        currentTrack.value = rows
    }

    /** Whether the premium tracks may be selected: the store reports premium bought. */
    open fun canPlayPremium(): Boolean = BillingManager.getInstance().isPurchased()

    fun selectTalveLia(item: BackgroundTrackItem) {
        val track = item.track
        if (track == PlaylistManager.selectNextTrack) {
            pickDeviceTrack.value = MessageEvent(true)
            return
        }
        // Premium tracks stay closed to free users: the premium screen opens instead.
        if (track.isPremium && !canPlayPremium()) {
            showToast(R.string.track_premium_only)
            openPremiumScreen()
            return
        }
        // A cloud track is downloaded first; it becomes the selection once its file is here.
        if (track.firebaseUri != null && track.audioFileNameUri == null) {
            prepareTrack(track, true)
            return
        }
        val uri = track.audioFileNameUri
        if (uri != null && track.firebaseUri == null && !permissions.canRead(uri)) {
            showToast(R.string.track_not_readable)
            dataProvider.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia)
        } else {
            dataProvider.setSelectedTalveLia(track)
        }
        stopPreview()
        refreshTracks()
    }

    /** Starts the preview of the row's track, or stops it when it is the one playing. */
    fun performPlayPauseAction(item: BackgroundTrackItem) {
        val track = item.track
        if (track == PlaylistManager.selectNextTrack) return
        if (track == currentTalveLia) {
            stopPreview()
        } else if (track.firebaseUri != null && track.audioFileNameUri == null) {
            prepareTrack(track, false)
        } else {
            stopPreview()
            playTalveLia(track)
        }
        refreshTracks()
    }

    fun playTalveLia(talveLia: TalveLia) {
        val player = try {
            val uri = talveLia.audioFileNameUri
            if (uri != null) MediaPlayer.create(context, uri) else MediaPlayer.create(context, talveLia.audioRawId)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        currentTalveLia = talveLia
        preview = player
        player?.setOnCompletionListener { stopPreview(); refreshTracks() }
        player?.start()
    }

    fun stopPreview() {
        preview?.release()
        preview = null
        currentTalveLia = null
    }


    /** Adds the audio file the user picked on the device to the personal tracks and selects it. */
    fun addDeviceTrack(uri: Uri) {
        // A picked document keeps its read grant across restarts only when it is taken.
        try {
            context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            Timber.e(e)
        }
        dataProvider.addChosenUserTalveLia(uri)
        val added = dataProvider.personalBackgroundTracksArray.last()
        dataProvider.setSelectedTalveLia(added)
        refreshTracks()
    }

    /**
     * Downloads a cloud track through [DownloadTrackService]; the service is started so the
     * download outlives the screen, and bound so progress reaches the list.
     */
    open fun prepareTrack(talveLia: TalveLia, select: Boolean) {
        if (downloading != null) return
        downloading = talveLia
        downloadProgress = 0
        selectAfterDownload = select
        val intent = Intent(context, DownloadTrackService::class.java)
        intent.putExtra(DownloadTrackService.TRACK_ARG, talveLia)
        val connection = DownloadConnection()
        downloadConnection = connection
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        context.startService(intent)
        refreshTracks()
    }

    fun finishDownload(fileUri: Uri?) {
        val track = downloading
        downloadConnection?.let { context.unbindService(it) }
        downloadConnection = null
        downloading = null
        if (track != null && fileUri != null) {
            val downloaded = dataProvider.recommendedBackgroundTracks.firstOrNull { it.name == track.name }
            if (downloaded != null) {
                if (selectAfterDownload) dataProvider.setSelectedTalveLia(downloaded) else playTalveLia(downloaded)
            }
        }
        refreshTracks()
    }

    inner class DownloadConnection : ServiceConnection, DownloadListener {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val downloadBinder = binder as DownloadTrackService.DownloadBinder
            downloadBinder.setDownloadListener(this)
            downloadBinder.service.load()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onStartDownload() = refreshTracks()

        override fun onDownloadFinish(fileUri: Uri?) = finishDownload(fileUri)

        override fun onProgressChange(progress: Int) {
            downloadProgress = progress
            refreshTracks()
        }

        override fun onErrorDownload() = finishDownload(null)
    }

    /** Starts showing the tracks. */
    open fun observeTracks() {
        refreshTracks()
    }

    /**
     * Stops the preview and the download connection before the base cleanup, so their callbacks
     * do not fire during teardown.
     */
    override fun onCleared() {
        stopPreview()
        downloadConnection?.let { context.unbindService(it) }
        downloadConnection = null
        super.onCleared()
    }

    abstract fun loadTracks(): List<TalveLia>

    companion object {
        /** The screen leaves: the preview stops and the rows show the stored state again. */
        @JvmStatic
        fun refresh(viewModel: PlayerViewModel) {
            viewModel.stopPreview()
            viewModel.refreshTracks()
        }
    }
}
