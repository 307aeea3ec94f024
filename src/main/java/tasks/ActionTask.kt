package tasks

import android.content.Intent
import app.billing.AppServiceContainer
import com.teltenor.up.br.PlayerService
import io.reactivex.rxjava3.functions.Action

/** Kind 4: sends [action] to the player service ([extra] unused by that kind). */
class ActionTask(val target: Any, val action: String, val extra: Any?, val kind: Int) : Action {
    override fun run() {
        // The target must be an AppServiceContainer; any other object throws ClassCastException
        // here.
        val context = (target as AppServiceContainer).context
        // startService creates PlayerService if it isn't running and hands it the action.
        context.startService(Intent(context, PlayerService::class.java).setAction(action))
    }
}
