package affirmation.screens

import app.affirmation2.SubscriptionPlaybackViewModel
import app.billing.AppServiceContainer
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import com.teltenor.up.manager.ThinkUpApplicationManager
import permissions.PermissionsRepository
import player.MediaPlayerHolder
import texts.ResourceTextProvider

/** Builds the view model of a tracks screen; kind 0 is the background tracks screen's. */
class TracksViewModelCreator(
    val manager: ThinkUpApplicationManager,
    val navigator: Router,
    val permissionsRepository: PermissionsRepository,
    val textProvider: ResourceTextProvider,
    val kind: Int,
) : () -> Any {
    /**
     * Each call builds a new view model with its own MediaPlayerHolder and service container; the
     * playlist manager and connectivity checker are the shared instances.
     */
    override fun invoke(): Any = SubscriptionPlaybackViewModel(
        AppServiceContainer.create(manager),
        manager.resources,
        PlaylistManager.getInstance(),
        ConnectivityChecker.getInstance(manager),
        permissionsRepository,
        textProvider,
        MediaPlayerHolder(manager),
        navigator,
    )
}
