/*
 * Steps for connecting to the media session, each returning a reactive source and chosen by kind.
 * Kind 0 takes a readiness flag. When the flag is false, it gets the session token, connecting
 * first if needed, and hands the token to a kind 1 step. Kind 1 starts the player service and runs
 * ActionCalls kind 6 with the controller and token on the main thread. Any other kind builds its
 * source from the controller.
 */
package app.billing

import android.support.v4.media.session.MediaSessionCompat
import app.adapters.FunctionAdapter
import app.callbacks.ActionCalls
import app.common.OptionalValue
import app.mapping.MappingFunctions
import app.rx.RxCompletable
import app.rx.RxSingle
import app.rx.android.MainThreadSchedulers
import app.rx.completable.CompletableChain
import app.rx.completable.CompletableSourceAdapter
import app.rx.completable.EmptyCompletable
import app.rx.mixed.MixedChain
import app.rx.single.SingleSourceAdapter
import app.service.PlayerIntents
import app.tasks.CallableTasks
import com.teltenor.up.domain.model.MediaClientError
import com.teltenor.up.br.PlayerService

/** Connection step for the media player; [kind] selects the step. */
class PlayerConnectionFunction(val connection: PlayerConnection, val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        return when (this.kind) {
            0 -> {
                val isReady = it as Boolean
                // A true flag returns the empty completable without touching the session.
                if (isReady) {
                    EmptyCompletable.INSTANCE
                } else {
                    val sessionHolder = connection.sessionHolder
                    val token = sessionHolder.sessionToken()
                    // A token the holder already has skips connecting. Otherwise connector kind 2
                    // runs first, then kind 0 supplies the token, both on the main thread.
                    val tokenSource = if (token != null) {
                        RxSingle.of(OptionalValue(token))
                    } else {
                        val connect = SingleSourceAdapter(MediaSessionConnector(sessionHolder), 0)
                        CompletableSourceAdapter(MediaSessionConnector(sessionHolder), 2)
                                .andThen(connect)
                                .runOn(MainThreadSchedulers.main())
                    }
                    // The token source feeds a new kind 1 step, so kind 0 never uses the token
                    // itself.
                    CompletableChain(4, tokenSource, FunctionAdapter(PlayerConnectionFunction(connection, 1), 16))
                }
            }
            1 -> {
                val wrappedToken = it as OptionalValue
                // A null token inside the OptionalValue fails the step before the service is
                // started.
                val token = wrappedToken.value as MediaSessionCompat.Token?
                if (token == null) {
                    RxCompletable.failed(MediaClientError.CannotConnectToMediaServer("Media session token is null"))
                } else {
                    val context = connection.context
                    PlayerService.isPlaying
                    // The service is started before the controller action is built.
                    context.startService(PlayerIntents.create(context))
                    val controller = connection.controller
                    CompletableSourceAdapter(ActionCalls(6, controller, token), 2)
                            .runOn(MainThreadSchedulers.main())
                }
            }
            else -> {
                // Every kind other than 0 and 1, including negative ones, ends up here and ignores
                // its input.
                val controller = connection.controller
                val source = SingleSourceAdapter(CallableTasks(controller, 3), 2)
                MixedChain(1, source, FunctionAdapter(MappingFunctions(6), 19))
            }
        }
    }
}
