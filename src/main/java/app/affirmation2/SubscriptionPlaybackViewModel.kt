package app.affirmation2

import android.content.res.Resources
import com.teltenor.up.data.datastore.DatastoreTask
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import player.MediaPlayerHolder
import player.PlaybackRepository
import repository.PremiumRepository
import result.PermissionHolder
import store.ViewModelStoreProvider
import text.TrackTextResolver

class SubscriptionPlaybackViewModel(
    premiumRepository: PremiumRepository,
    resources: Resources,
    playbackService: c1.r_2,
    playbackAnalytics: PlaylistManager,
    connectivityChecker: ConnectivityChecker,
    playbackRepository: PlaybackRepository,
    mediaPlayerHolder: MediaPlayerHolder,
    mediaSessionHolder: MediaPlayerHolder,
    trackTextResolver2: TrackTextResolver,
    trackTextResolver: TrackTextResolver,
    subscriptionStore: ViewModelStoreProvider,
    permissionHolder: PermissionHolder
) : PlayerViewModel(
    premiumRepository,
    resources,
    playbackService,
    playbackAnalytics,
    connectivityChecker,
    playbackRepository,
    mediaPlayerHolder,
    mediaSessionHolder,
    trackTextResolver2,
    trackTextResolver,
    subscriptionStore,
    permissionHolder
) {

    /**
     * Overrides the base type, here set to 1.
     */
    override val type: Int = 1

    /**
     * Tracks for this variant come from DatastoreTask kind 4 rather than the base flow.
     */
    override fun createTrackFlow(): Y6.b_2 {
        val task = DatastoreTask(4)
        return Y6.b_2(task, 2)
    }

}
