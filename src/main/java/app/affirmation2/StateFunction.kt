/*
 * StateFunction holds the step functions that FreshInstallViewModel's reactive chains call, one
 * per kind. Kinds 0, 2 and 4 only post to LiveData and return Unit. Kinds 1, 3, 5 and 6 build
 * completables or singles. The default kind turns affirmations into list items after the view
 * model's save operation.
 */
package app.affirmation2

import adapters.FunctionAdapter
import completables.ChainedCompletable
import completables.CompletedCompletable
import completables.ObservedCompletable
import completables.SourceCompletable
import model.Affirmation
import reactive.SingleOperation
import rxfunctions.FunctionConstants
import singles.MappedSingle
import singles.PeekingSingle
import singles.SourceSingle
import tasks.CapturedFunction
import uimodel.AffirmationItem
import uimodel.HeaderItem

/**
 * Step functions of [FreshInstallViewModel], chosen by [kind].
 */
class StateFunction(val owner: FreshInstallViewModel, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // Returning Unit lets this act as a side-effect callback in a reactive chain.
            owner.progress.i(true)
            Unit
        }

        1 -> {
            val list = p1 as List<*>
            val source = owner.affirmationsSource.load()
            // The loaded source is mapped with a function that captures owner and the list. Its
            // result then goes through kind 4, which needs it to be a non-null String.
            val saved = MappedSingle(source, FunctionAdapter(CapturedFunction(10, owner, list), 23), 1)
            val peeked = PeekingSingle(saved, FunctionAdapter(StateFunction(owner, 4), 24), 1)
            // The mapped value is dropped, and the same list that came in is emitted once the work
            // completes.
            SourceCompletable(peeked, 4).followedBy(SingleOperation.of(list))
        }

        2 -> {
            owner.refreshEvent.i(Unit)
            Unit
        }

        3 -> {
            val editingStarted = p1 as Boolean
            // If editing has started, a completable runs EditingActions. Otherwise, the boolean
            // from EditingSources goes to kind 5, which decides whether anything is saved.
            if (editingStarted) {
                SourceCompletable(EditingActions(owner, 2), 2)
            } else {
                val source = SourceSingle(EditingSources(owner, 1), 2)
                ChainedCompletable(4, source, FunctionAdapter(StateFunction(owner, 5), 25))
            }
        }

        // Posts a non-empty text
        4 -> {
            // A null value throws NullPointerException, and an empty string posts nothing.
            val text = (p1 as String?)!!
            if (text.isNotEmpty()) {
                owner.messageEvent.i(HeaderItem(text))
            }
            Unit
        }

        5 -> {
            val nothingChanged = p1 as Boolean
            // true means there is nothing to save, so the result completes at once.
            if (nothingChanged) CompletedCompletable.INSTANCE else owner.saveChanges()
        }

        6 -> {
            val isAvailable = p1 as Boolean
            if (!isAvailable) {
                CompletedCompletable.INSTANCE
            } else {
                // The sync is wrapped with kind 0, which sets progress to true, and an empty
                // action. When unavailable, nothing is synced.
                val sync = owner.availability.syncChanges()
                ObservedCompletable(
                    sync,
                    FunctionAdapter(StateFunction(owner, 0), 21),
                    FunctionConstants.EMPTY_ACTION,
                )
            }
        }

        // Maps the affirmations to list items
        else -> {
            val affirmations = p1 as List<Affirmation>
            val save = owner.saveOperation
            val editing = owner.isEditing
            val items = affirmations.map { affirmation ->
                val accessible = owner.accessChecker.isAccessible(affirmation)
                // A null editing value counts as not editing.
                val editingNow = editing.d() == true
                // While editing, every item stays enabled. For example, an inaccessible
                // affirmation is enabled when editing is true and disabled when editing is false.
                val enabled = accessible || editing.d() == true
                AffirmationItem(
                    affirmation.text() ?: "",
                    affirmation.title() ?: "",
                    affirmation.isFavorite(),
                    editingNow,
                    enabled,
                )
            }
            // The items are emitted only after the save operation completes.
            save.followedBy(SingleOperation.of(items))
        }
    }
}
