package viewmodels

import android.Manifest
import app.affirmation2.PlaybackViewModel
import io.reactivex.rxjava3.core.Completable

/**
 * Runs [action] on the affirmation it is given when the microphone is allowed; with
 * [askForPermission], a missing permission goes to processPermissionsRequest (which tells the
 * screen) and nothing runs.
 */
class PermissionGatedAction(val askForPermission: Boolean, val viewModel: PlaybackViewModel, val action: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Without the flag, the action runs at once and its result is returned as it is.
        if (!askForPermission) return action(p1)
        // With the flag, the action must return a Completable. A refusal completes the chain
        // without running it.
        return viewModel.repository.requestPermission(listOf(Manifest.permission.RECORD_AUDIO))
            .map(viewModel::processPermissionsRequest)
            .flatMapCompletable { granted -> if (granted) action(p1) as Completable else Completable.complete() }
    }
}
