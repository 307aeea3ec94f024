/*
 * Wraps view model work into Rx steps chosen by mode. The premium flow feeds mode 1: for free
 * users it resets the stored settings and arms a reload that fires after the next refused change.
 * Modes 0, 3 and the default run the repository's sync flow, blocking inside a Completable. Mode 2
 * reloads the shown values.
 */
package app.affirmation2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

internal class AffirmationCallback(private val owner: AffirmationViewModel, private val mode: Int) :
    (Any?) -> Any? {

    override fun invoke(pre: Any?): Any? {
        when (mode) {
            0 -> {
                val value = pre as Long
                val repository = owner.mediaClientRepository
                // Blocks inside fromAction until the sync flow finishes, then emits the unchanged
                // value, so the Long passes on only after syncing.
                return Completable.fromAction { repository.createRepositoryFlow().blockingAwait() }.andThen(Single.just(value))
            }
            1 -> {
                val hasPremium = pre as Boolean
                owner.isPremium = hasPremium
                val viewModel = owner
                if (hasPremium.not()) {
                    val subject = viewModel.changeRefused.value
                    // Waits 800 ms after a refused change, takes only the first one, then reloads
                    // through mode 2. Each non-premium emission arms one such reload.
                    viewModel.execute(subject.delay(800, TimeUnit.MILLISECONDS).firstElement(), false) { AffirmationCallback(viewModel, 2).invoke(it) }
                }
                return if (hasPremium.not()) Completable.fromAction(
                    SettingsAction(
                        viewModel,
                        1
                    )
                ) else Completable.complete()
            }
            2 -> {
                owner.loadData()
                return Unit
            }
            3 -> {
                val dataChanged = pre as Boolean
                val viewModel = owner
                return if (dataChanged) Completable.fromAction { viewModel.mediaClientRepository.createRepositoryFlow().blockingAwait() } else Completable.complete()
            }
            else -> {
                val value = pre as Long
                val repository = owner.mediaClientRepository
                return Completable.fromAction { repository.createRepositoryFlow().blockingAwait() }.andThen(Single.just(value))
            }
        }
    }
}
