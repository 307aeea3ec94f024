package app.affirmation2

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.net.Uri
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import media.UriTrackImporter
import app.common.OptionalValue
import app.ui.dispatch.ResultMapper
import com.teltenor.up.R
import app.datastore.ActionHandler
import calls.CallAdapter
import domain.TrackSelected
import com.github.terrakok.cicerone.Router
import com.teltenor.up.br.DownloadListener
import com.teltenor.up.br.DownloadTrackService
import com.teltenor.up.manager.PlaylistManager
import com.teltenor.up.model.TalveLia
import event.MessageEvent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import items.BackgroundTrackItem
import model.BackgroundTrack
import model.trackUri
import com.teltenor.up.manager.ConnectivityChecker
import app.affirmation2.TrackMatchHandler
import app.billing.AppServiceContainer
import app.common.ResultWrapper
import permissions.PermissionsRepository
import texts.ResourceTextProvider
import timber.log.Timber
import app.coroutine.Callback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import player.MediaPlayerHolder
import selection.TrackSelectionTask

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
    val trackTextResolver: ResourceTextProvider,
    val mediaPlayer: MediaPlayerHolder,
    router: Router,
) : BaseViewModel(resourceProvider, connectivityChecker, router) {

    /** The track whose preview plays, or null. */
    var currentTalveLia: BackgroundTrack? = null
    /** The cloud tracks being downloaded. */
    val pendingTracks = ArrayList<TalveLia>()
    var downloadConnection: ServiceConnection? = null
    var pendingSubscription: Disposable? = null
    /** The end of a preview and the player's errors (TrackMatchHandler kind 0). */
    var playbackJob: Disposable? = null

    /** The rows of the list, rebuilt after every change. */
    val currentTrack = MutableLiveData<Any?>()
    /** Asks the screen to let the user pick an audio file on the device. */
    val pickDeviceTrack = MutableLiveData<MessageEvent<Boolean>>()

    val context: Context get() = premiumRepository.context

    /**
     * Synchronized so that cancelling the old job and storing the new one happen as one step;
     * concurrent callers cannot leak an uncancelled job.
     */
    @Synchronized
    fun setPendingJob(pendingJob: Disposable?) {
        this.pendingSubscription?.dispose()
        this.pendingSubscription = pendingJob
    }

    /** A preview tap's selection runs as the pending job; the rows follow each step. */
    fun submitSelection(task: TrackSelectionTask) {
        val selection = Observable.defer(task).subscribeOn(AndroidSchedulers.mainThread())
        val errorReporter = BoundFunctionReference(1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 0)
        val onError = LambdaAdapter(errorReporter, 20)
        val subscription = selection.subscribe({ refresh2() }, onError)
        setPendingJob(subscription)
    }

    /**
     * Stops the preview and the download connection before the base cleanup, so their callbacks
     * do not fire during teardown.
     */
    override fun onCleared() {
        playbackJob?.dispose()
        setPendingJob(null)
        stopPreview()
        downloadConnection?.let { context.unbindService(it) }
        downloadConnection = null
        super.onCleared()
    }

    open fun prepareTrack(talveLia: BackgroundTrack): Single<out Any> {
        // Only tracks without a URI, other than the addFromDeviceTrack marker, need resolving; all
        // others are returned immediately, wrapped as a result.
        if (talveLia.trackUri == null && talveLia != PlaylistManager.addFromDeviceTrack) {
            val trackUpdate = CallAdapter(5, this, talveLia)
            val task = Single.fromCallable(trackUpdate)
            val set = TrackSelectionHandler(talveLia, this)
            val runDelayed = LambdaAdapter(set, 12)
            return task.map(runDelayed)
        }
        return Single.just(ResultWrapper(talveLia))
    }

    open fun canPlay(track: BackgroundTrack): Boolean {
        // Returns false by default; subclasses override it to allow playback.
        return false
    }

    /** For free users, the row that opens the premium screen, above the first premium track. */
    val premiumItem = lazy { BackgroundTrackItem("", -1, trackTextResolver.resources.getString(R.string.track_premium_only), false, false, false, null, false, false) }

    fun premiumItemPosition(): Int = loadTracks().blockingGet().indexOfFirst { it.isPremium }.coerceAtLeast(0)

    open fun loadSections(sectionsSteam: List<*>): Single<out Any> {
        val states = premiumRepository.createPremiumFlow()
        val transformerSource = ResultMapper(11, sectionsSteam, this)
        val transformer = LambdaAdapter(transformerSource, 22)
        return states.map(transformer)
    }

    /**
     * The rows through PlaybackCallback kind 7: the tracks of [loadTracks], the add-from-device row
     * last; kind 6 adds the premium row for free users.
     */
    open fun refresh2() {
        val tracks = loadTracks()
        val mapper = LambdaAdapter(PlaybackCallback(this, 7), 21)
        val handler = LambdaAdapter(PlaybackCallback(this, 6), 19)
        executeSingle(tracks.map(mapper).flatMap(handler as Function<Any, Single<Any>>), currentTrack)
    }

    /** A row tap: the add-from-device row asks for a file, any other row selects its track. */
    fun selectTalveLia(item: BackgroundTrackItem) {
        if (item.trackName == PlaylistManager.addFromDeviceTrack.name) {
            pickDeviceTrack.value = MessageEvent(true)
        } else {
            playTalveLia(item)
        }
    }

    /**
     * Selects the row's track: it is matched (a premium track opens the premium screen, a cloud
     * track downloads first), prepared and stored; the rows follow.
     */
    fun playTalveLia(talveLia: BackgroundTrackItem) {
        val tracks = loadTracks()
        val matcher = LambdaAdapter(TrackMatchHandler(this, talveLia, 1), 23)
        val matched = tracks.map(matcher)
        val reportProgress = LambdaAdapter(PlaybackCallback(this, 8), 9)
        val resolved = matched.flatMap(reportProgress as Function<Any, Single<Any>>)
        val onError = LambdaAdapter(PlaybackCallback(this, 3), 16)
        // Errors from matching or progress are handled by the callback with mode 3 before
        // execution ends.
        val onDone = LambdaAdapter(PlaybackCallback(this, 4), 18)
        val errorReporter = BoundFunctionReference(1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 0)
        // Subscribed here, on the main thread: the premium screen opens from the matcher.
        disposables.add(resolved.doOnSuccess(onError).subscribe(onDone, LambdaAdapter(errorReporter, 20)))
    }

    /** The preview stops (and with it the audio focus); the rows show the stored state. */
    fun stopPlayback() {
        setPendingJob(null)
        stopPreview()
        refresh2()
    }

    /** The play icon: previews the row's track through Callback kind 14, or stops it when it is the one playing. */
    fun performPlayPauseAction(item: BackgroundTrackItem) {
        Callback(1, this, PlayerViewModel::class.java, "performPlayPauseAction", "performPlayPauseAction(Lui/TrackItem;)V", 0, 14).invoke(item)
    }

    fun stopPreview() {
        mediaPlayer.stop()
        currentTalveLia = null
    }

    /**
     * Imports the audio file the user picked on the device through ActionHandler kind 4 (read grant
     * kept, named from its metadata) and selects it as a personal track.
     */
    fun addDeviceTrack(uri: Uri) {
        val importer = UriTrackImporter(context.applicationContext as Application)
        val import = LambdaAdapter(ActionHandler(importer, 4), 0)
        val imported = Single.just(OptionalValue(uri)).flatMap(import as Function<Any, Single<Any>>)
        disposables.add(imported.subscribe({ selection ->
            if (selection is TrackSelected) {
                dataProvider.addPersonalTalveLia(selection.track)
                dataProvider.setSelectedTalveLia(selection.track)
            }
            refresh2()
        }, LambdaAdapter(BoundFunctionReference(1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 0), 20)))
    }

    /**
     * Downloads a cloud track through [DownloadTrackService]; the service is started so the
     * download outlives the screen, and bound so its end reaches the list.
     */
    fun download(talveLia: TalveLia) {
        if (pendingTracks.isNotEmpty()) return
        pendingTracks.add(talveLia)
        val intent = Intent(context, DownloadTrackService::class.java)
        intent.putExtra(DownloadTrackService.TRACK_ARG, talveLia)
        val connection = DownloadConnection()
        downloadConnection = connection
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        context.startService(intent)
        refresh2()
    }

    fun finishDownload(fileUri: Uri?) {
        val track = pendingTracks.firstOrNull()
        downloadConnection?.let { context.unbindService(it) }
        downloadConnection = null
        pendingTracks.clear()
        if (track != null && fileUri != null) {
            val downloaded = dataProvider.recommendedBackgroundTracks.firstOrNull { it.name == track.name }
            if (downloaded != null) dataProvider.setSelectedTalveLia(downloaded)
        }
        refresh2()
    }

    inner class DownloadConnection : ServiceConnection, DownloadListener {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val downloadBinder = binder as DownloadTrackService.DownloadBinder
            downloadBinder.setDownloadListener(this)
            downloadBinder.service.load()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onStartDownload() = refresh2()

        override fun onDownloadFinish(fileUri: Uri?) = finishDownload(fileUri)

        override fun onProgressChange(progress: Int) {}

        override fun onErrorDownload() = finishDownload(null)
    }

    /** Starts showing the tracks, and gives them. */
    open fun observeTracks(): Single<List<TalveLia>> {
        refresh2()
        return loadTracks()
    }

    abstract fun loadTracks(): Single<List<TalveLia>>

    companion object {
        /** The screen leaves, or the preview ended or failed: it stops and the rows show the stored state again. */
        @JvmStatic
        fun refresh(viewModel: PlayerViewModel) {
            viewModel.stopPlayback()
        }
    }
}
