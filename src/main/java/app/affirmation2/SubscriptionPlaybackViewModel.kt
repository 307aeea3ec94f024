/*
 * A PlayerViewModel variant that hands every constructor argument to the base class in the base's
 * order and changes only the list of tracks it loads.
 */
package app.affirmation2

import android.content.res.Resources
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import com.teltenor.up.model.TalveLia
import io.reactivex.rxjava3.core.Single
import app.billing.AppServiceContainer as PremiumRepository
import com.github.terrakok.cicerone.Router
import permissions.PermissionsRepository
import player.MediaPlayerHolder
import texts.ResourceTextProvider

class SubscriptionPlaybackViewModel(
    premiumRepository: PremiumRepository,
    resources: Resources,
    playbackAnalytics: PlaylistManager,
    connectivityChecker: ConnectivityChecker,
    permissionHolder: PermissionsRepository,
    trackTextResolver: ResourceTextProvider,
    mediaPlayerHolder: MediaPlayerHolder,
    router: Router,
) : PlayerViewModel(
    premiumRepository,
    resources,
    playbackAnalytics,
    connectivityChecker,
    permissionHolder,
    trackTextResolver,
    mediaPlayerHolder,
    router,
) {

    val type: Int = 1

    /**
     * Tracks for this variant: the recommended tracks, the ones the user added from the device, then
     * the row that adds one.
     */
    override fun loadTracks(): Single<List<TalveLia>> = Single.fromCallable {
        // The list is built when the Single is subscribed, not when loadTracks is called, so each
        // subscription reads the provider's current lists. The order is recommended tracks, then
        // personal tracks, then the addFromDeviceTrack entry last. Example: 3 recommended and 2
        // personal tracks give 6 items.
        dataProvider.recommendedBackgroundTracks + dataProvider.personalBackgroundTracksArray + PlaylistManager.addFromDeviceTrack
    }

}
