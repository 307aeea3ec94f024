package viewmodels

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.affirmation2.PlaybackViewModel
import com.teltenor.up.manager.ThinkUpApplicationManager
import event.MessageEvent
import io.reactivex.rxjava3.core.Completable

/**
 * Runs [action] on the affirmation it is given when the microphone is allowed; without it, and
 * with [askForPermission], the screen is asked to request it and nothing runs.
 */
class FlagUpdateAction(val askForPermission: Boolean, val viewModel: PlaybackViewModel, val action: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        if (askForPermission && ContextCompat.checkSelfPermission(ThinkUpApplicationManager.appContext, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.recordPermissionEvent.postValue(MessageEvent(Manifest.permission.RECORD_AUDIO))
            return Completable.complete()
        }
        return action(p1)
    }
}
