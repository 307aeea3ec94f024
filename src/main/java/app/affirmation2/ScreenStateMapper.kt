/*
 * ScreenStateMapper holds the step functions that TalveLiaViewModel's reactive chains call, one
 * per kind. Kind 0 prepends the header section to a list. Kind 1 gates a chain on the media
 * session behind an availability flag. Kind 2 requests storage permissions when access is missing.
 * Any other kind turns a TrackEvent into a completable that runs ErrorRunnable kind 0.
 */
package app.affirmation2

import android.os.Build
import callables.CallableAdapter
import completables.ChainedCompletable
import completables.CompletedCompletable
import completables.SourceCompletable
import model.TrackEvent
import reactive.SingleOperation
import singles.MappedSingle
import singles.SourceSingle
import wrappers.BoundFunction

/**
 * Step functions of [TalveLiaViewModel], chosen by [kind].
 */
class ScreenStateMapper(val owner: TalveLiaViewModel, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        // Puts the header section in front of the given sections
        0 -> {
            // The input is copied, so the caller's list is not changed. The header value is read
            // at the time of the call and can be null.
            val sections = (p1 as List<Any?>).toMutableList()
            sections.add(0, owner.headerSection.value)
            sections.toList()
        }

        1 -> {
            val isAvailable = p1 as Boolean
            // When unavailable, the chain completes at once without touching the media session.
            if (!isAvailable) {
                CompletedCompletable.INSTANCE
            } else {
                val session = owner.mediaSession
                val source = SourceSingle(CallableAdapter(session, 25), 0)
                val mapper = CallableAdapter(BoundFunction(session, 4), 23)
                val single = MappedSingle(source, mapper, 0)
                // Kind 3 falls into the else branch, so each TrackEvent produced from the session
                // is handled by ErrorRunnable kind 0.
                val next = ScreenStateMapper(owner, 3)
                ChainedCompletable(4, single, FunctionWrapper(next, 22))
            }
        }

        // Requests the storage permissions needed for the running Android version
        2 -> {
            val hasAccess = p1 as Boolean
            if (hasAccess) {
                SingleOperation.of(true)
            } else {
                val repository = owner.permissions
                // On API 34 only ACCESS_MEDIA_LOCATION is requested. On API 30 both permissions
                // are requested. On API 28 only READ_EXTERNAL_STORAGE is requested.
                val sdk = Build.VERSION.SDK_INT
                val request = if (sdk >= 33) {
                    repository.request(listOf("android.permission.ACCESS_MEDIA_LOCATION"))
                } else if (sdk >= 29) {
                    repository.request(
                        listOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.ACCESS_MEDIA_LOCATION",
                        ),
                    )
                } else {
                    repository.request(listOf("android.permission.READ_EXTERNAL_STORAGE"))
                }
                // The request's status map becomes true only when every permission is granted;
                // otherwise an error event is posted first.
                MappedSingle(request, FunctionWrapper(owner::processPermissionsRequest, 13), 1)
            }
        }

        else -> {
            val event = p1 as TrackEvent
            SourceCompletable(ErrorRunnable(0, event, owner), 2)
        }
    }
}
