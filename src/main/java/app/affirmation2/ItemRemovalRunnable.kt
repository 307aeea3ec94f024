/*
 * ItemRemovalRunnable is an action on FreshInstallViewModel for one AffirmationItem. Kind 0
 * removes matching entries from the view model's items. Any other kind looks up the affirmation
 * behind the item, then either opens its screen or posts an error message.
 */
package app.affirmation2

import actions.CheckedAction
import destinations.AffirmationScreen
import routes.NavigationCommand
import uimodel.AffirmationItem
import wrappers.BoundFunction

class ItemRemovalRunnable(
    val viewModel: FreshInstallViewModel,
    val track: AffirmationItem,
    val kind: Int,
) : CheckedAction {
    override fun run() {
        when (kind) {
            0 -> {
                viewModel.items.removeAll(BoundFunction(track, 18))
            }

            // Opens the matching affirmation when it is accessible, otherwise posts a message
            else -> {
                val owner = viewModel

                // A null affirmation title counts as an empty string, matching how StateFunction
                // builds items, so an untitled affirmation still matches its item.
                val index = owner.affirmations().indexOfFirst {
                    it.text() == track.text && (it.title() ?: "") == track.title
                }

                // When no affirmation matches, nothing is posted and no navigation happens.
                if (index >= 0) {
                    if (!owner.accessChecker.isAccessible(owner.affirmations()[index])) {
                        owner.postMessage(owner.errorMessage, 2131951664)
                    } else {
                        owner.navigator.navigate(
                            NavigationCommand(
                                AffirmationScreen(index, 0),
                            ),
                        )
                    }
                }
            }
        }
    }
}
