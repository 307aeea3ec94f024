/*
 * Pairs a PlaybackStatus with a PlaybackMode as a two-argument function reference whose metadata
 * names Pair's constructor. The shared INSTANCE is built with arity 2 and flags 0.
 */
package app.affirmation2

import kotlin.jvm.internal.FunctionReferenceImpl
import model.PlaybackMode
import model.PlaybackStatus

class PairConstructor(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    (PlaybackStatus, PlaybackMode) -> Pair<PlaybackStatus, PlaybackMode> {

    /**
     * Builds a new Pair on each call, with status first.
     */
    override fun invoke(status: PlaybackStatus, mode: PlaybackMode): Pair<PlaybackStatus, PlaybackMode> {
        return Pair(status, mode)
    }

    companion object {
        @JvmField
        val INSTANCE = PairConstructor(2, Pair::class.java, "<init>", "<init>(Ljava/lang/Object;Ljava/lang/Object;)V", 0)
    }
}
