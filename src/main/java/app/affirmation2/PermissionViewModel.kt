package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.D_2
import com.teltenor.up.manager.ConnectivityChecker
import messages.TrackTextResolver
import model.PermissionDenial
import model.PermissionGranted
import model.PermissionStatus
import navigation.ScreenRouter
import repository.PlaybackRepository
import uimodel.PermissionErrorEvent

abstract class PermissionViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    viewModelStoreProvider: ScreenRouter,
    val permissions: PlaybackRepository,
    val errors: TrackTextResolver,
) : BaseViewModel(resources, connectivityChecker, viewModelStoreProvider) {

    val effects = D_2<Any>()

    /**
     * Checks the results of a permissions request and posts an error event for the permissions
     * that were not granted, preferring the blocked ones.
     *
     * @return true when every permission was granted
     */
    fun processPermissionsRequest(permissions: Map<String, PermissionStatus>): Boolean {
        return when {
            // Any status other than PermissionGranted counts as a failure, so a map with an
            // unknown status also yields false; an empty map yields true with no event.
            permissions.values.any { it !is PermissionGranted } -> {
                val error = errors.resolve(permissions)

                // A blocked permission takes precedence: when any is blocked, only the blocked
                // keys are reported and plain denials in the same result are dropped.
                if (permissions.values.contains(PermissionDenial.BLOCKED)) {
                    val blocked = permissions.filterValues { it == PermissionDenial.BLOCKED }
                    postEvent(effects, PermissionErrorEvent(error, blocked.keys.toList(), PermissionDenial.BLOCKED))
                } else {
                    // Statuses that are neither granted, blocked nor denied fall here and are not
                    // listed, so the event can carry an empty key list.
                    val denied = permissions.filterValues { it == PermissionDenial.DENIED }
                    postEvent(effects, PermissionErrorEvent(error, denied.keys.toList(), PermissionDenial.DENIED))
                }

                false
            }

            else -> true
        }
    }
}
