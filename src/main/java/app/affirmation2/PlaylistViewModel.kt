package app.affirmation2

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import app.backpress.BackReference
import app.intent.IntentRequest
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import event.MessageEvent
/* Parked with attachRouterListener and dispatchAction below until their classes are in the build:
import app.data.MediaClientRepositoryImpl
import app.domain.MediaClientRepository
import app.listeners.Listener
import app.navigation.ActionHolder
import app.navigation.ViewModelStoreProvider
import app.navigation.screens.PlaylistAction
import app.notify.Notifier
import app.playback.PlaybackSettings
import app.playback.PlaylistStore
*/

/**
 * The menu's view model: a row's screen opens through the router ([BackReference] kinds 9 and 11
 * to 14), or its intent goes to the menu through [navigation], or, for Instagram, an
 * [IntentRequest] through [playlistsLiveData].
 */
class PlaylistViewModel(
    resources: Resources,
    connectionMonitor: ConnectivityChecker,
    router: Router,
    val context: Context
) : BaseViewModel(resources, connectionMonitor, router) {

    val playlistsLiveData = androidx.lifecycle.MutableLiveData<MessageEvent<IntentRequest>>()

    /* Parked until PlaylistAction, Listener, Notifier and MediaClientRepositoryImpl are in the build:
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
    */

    fun openAccountScreen() = open(9)

    fun openRemindersScreen() = open(11)

    fun openBackgroundTracksScreen() = open(12)

    fun openMeetUsScreen() = open(13)

    fun openFeedbackScreen() = open(14)

    private fun open(kind: Int) = BackReference(0, this, PlaylistViewModel::class.java, "openScreen",
        "openScreen(Lcom/github/terrakok/cicerone/Screen;)V", 0, kind).invoke()

    fun openScreen(screen: Screen) = router.navigateTo(screen)

    /** The system share sheet with the app's store address. */
    fun openShareScreen() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getFormattedString(R.string.share_text, STORE_URL + context.packageName))
        openScreen(Intent.createChooser(send, getString(R.string.share_title)))
    }

    /** The app's Instagram page, in whichever app on the device shows it. */
    fun openCheckOurInstagramScreen() {
        val page = Uri.parse(getString(R.string.instagram_url))
        playlistsLiveData.value = MessageEvent(IntentRequest(Intent(Intent.ACTION_VIEW, page)))
    }

    fun openScreen(intent: Intent) {
        navigation.value = MessageEvent(intent)
    }

    companion object {
        const val STORE_URL = "https://play.google.com/store/apps/details?id="
    }
}
