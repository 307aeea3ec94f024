package app.affirmation2

import android.content.res.Resources
import app.data.MediaClientRepositoryImpl
import app.domain.MediaClientRepository
import app.listeners.Listener
import app.navigation.ActionHolder
import app.navigation.ViewModelStoreProvider
import app.navigation.screens.PlaylistAction
import app.notify.Notifier
import app.playback.PlaybackSettings
import app.playback.PlaylistStore
import com.teltenor.up.manager.ConnectivityChecker

class PlaylistViewModel(
    resources: Resources,
    connectionMonitor: ConnectivityChecker,
    router: ViewModelStoreProvider,
    val playlistStore: PlaylistStore,
    val settingsStore: PlaybackSettings,
    val mediaClientRepository: MediaClientRepository
) : BaseViewModel(resources, connectionMonitor, router) {

    val playlistsLiveData = androidx.lifecycle.D_2()

    override fun attachRouterListener() {
        val action = Listener(14)
        // Wraps the router listener in a PlaylistAction and sends it through the same path as any
        // other action.
        dispatchAction(PlaylistAction(action))
    }

    fun dispatchAction(action: ActionHolder) {
        // The cast assumes the repository is always MediaClientRepositoryImpl; any other type
        // throws ClassCastException.
        val single = (mediaClientRepository as MediaClientRepositoryImpl).observe()
        // Notifier case 5 receives this view model and the action, so every dispatch shares one
        // result handler.
        execute(single, false, Notifier(
                    5,
                    this,
                    action
                ), 3)
    }
}
