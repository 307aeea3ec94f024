/*
 * PermissionViewModel is a base view model that turns a permission request's result map into a
 * single granted flag and, on failure, a one-shot error event. ScreenStateMapper maps the result
 * of a permission request through processPermissionsRequest.
 */
package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.teltenor.up.manager.ConnectivityChecker
import app.permissions.TrackTextResolver
import app.affirmation3.PermissionRefused
import app.affirmation3.PermissionGranted
import app.affirmation3.PermissionStatus
import com.github.terrakok.cicerone.Router
import event.MessageEvent
import permissions.PermissionsRepository as PlaybackRepository
import uimodel.PermissionErrorEvent

abstract class PermissionViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    val permissions: PlaybackRepository,
    val errors: TrackTextResolver,
) : BaseViewModel(resources, connectivityChecker, router) {

    /**
     * Each event is wrapped in MessageEvent, so an observer handles a posted error once.
     */
    val effects = MutableLiveData<MessageEvent<Any>>()

    /**
     * Checks the results of a permissions request and posts an error event for the permissions
     * that were not granted, preferring the blocked ones.
     *
     * @return true when every permission was granted
     */
    fun processPermissionsRequest(permissions: Map<String, PermissionStatus>): Boolean {
        return when {
            // An empty result map has no non-granted value, so it returns true and posts nothing.
            permissions.values.any { it !is PermissionGranted } -> {
                val error = errors.buildRationaleMessage(permissions)

                // Blocked takes priority. With one blocked and one denied permission, the event
                // lists only the blocked key. The denied list is used only when nothing is
                // blocked.
                if (permissions.values.contains(PermissionRefused.blocked)) {
                    val blocked = permissions.filterValues { it == PermissionRefused.blocked }
                    effects.postEvent(PermissionErrorEvent(error, blocked.keys.toList(), PermissionRefused.blocked))
                } else {
                    val denied = permissions.filterValues { it == PermissionRefused.denied }
                    effects.postEvent(PermissionErrorEvent(error, denied.keys.toList(), PermissionRefused.denied))
                }

                false
            }

            else -> true
        }
    }
}
