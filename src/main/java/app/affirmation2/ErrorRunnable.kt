/*
 * ErrorRunnable is a single class whose behaviour is picked by kind, with first and second cast to
 * whatever that kind needs. Wrong argument types fail with a ClassCastException. execute and run
 * read kind independently: execute treats 2 as "delete events by id" and every other value as
 * "record dropped-event counts", while run treats 0 as "handle a TrackEvent for TalveLiaViewModel"
 * and every other value as "pass a throwable to the view model's error handler". As a result, kind
 * 0 given to execute takes the dropped-count branch.
 */
package app.affirmation2

import actions.CheckedAction
import android.content.res.Resources
import eventstore.SqlEventStore
import metrics.DropReason
import model.NoTrackChange
import model.RejectionReasons
import model.TrackAddFailed
import model.TrackAdded
import model.TrackEvent
import model.TrackRejected
import synchronization.CriticalWork
import uploads.EventUploader
import kotlin.NoWhenBranchMatchedException

class ErrorRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : CheckedAction,
    CriticalWork {
    override fun execute(): Any? =
        when (kind) {
            // Delete events with given id's
            2 -> {
                val uploader = first as EventUploader
                val ids = second as Iterable<Long>
                val store = uploader.eventStore as SqlEventStore

                // Checking the iterator rather than a size lets any Iterable be passed, and no
                // statement is compiled when there are no ids.
                if (ids.iterator().hasNext()) {
                    val statement = "DELETE FROM events WHERE _id in " + SqlEventStore.toIdList(ids)
                    store.getDatabase().compileStatement(statement).execute()
                }

                null
            }

            // Records the dropped events of each log source as invalid payloads
            else -> {
                val uploader = first as EventUploader
                val counts = second as HashMap<*, *>

                // Each key must be a String and each value an Int. For example, an entry "a" to 3
                // records 3 dropped events for source "a". An empty map records nothing.
                for (entry in counts.entries) {
                    val metricsStore = uploader.metricsStore
                    val count = (entry.value as Int).toLong()
                    val key = entry.key as String

                    (metricsStore as SqlEventStore).recordDroppedEvents(
                        count,
                        DropReason.INVALID_PAYLOD,
                        key,
                    )
                }

                null
            }
        }

    override fun run() {
        when (kind) {
            // Handles a track event
            0 -> {
                val event = first as TrackEvent
                val viewModel = second as TalveLiaViewModel
                val messages = viewModel.messageEvents

                // NoTrackChange is matched by equality rather than by type, and it is deliberately
                // ignored. Any event type not listed here throws.
                when (event) {
                    is TrackAdded -> {
                        viewModel.backgroundTracksManager.addTrack(event.track)
                    }

                    is TrackRejected -> {
                        val reason = event.reason
                        val strings = viewModel.stringProvider

                        // Only the two reasons listed have a text, so any other rejection reason
                        // throws instead of posting a message.
                        val reasonText =
                            when (reason) {
                                RejectionReasons.UNSUPPORTED -> 2131951716

                                RejectionReasons.UNREADABLE -> 2131951717

                                else -> throw NoWhenBranchMatchedException()
                            }

                        // The reason's text is inserted as the argument of the formatted rejection
                        // message.
                        messages.i(
                            viewModel.formattedMessageOf(
                                2131951682,
                                (strings.resources as Resources).getString(reasonText),
                            ),
                        )
                    }

                    is TrackAddFailed -> {
                        messages.i(viewModel.messageOf(2131951683))
                    }

                    NoTrackChange -> {
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            else -> {
                // first has to be a PurchaseViewModel, and a null throwable throws
                // NullPointerException before handleError is reached.
                val viewModel: BaseViewModel = first as PurchaseViewModel
                val throwable = second as Throwable?
                viewModel.handleError(throwable!!)
            }
        }
    }
}
