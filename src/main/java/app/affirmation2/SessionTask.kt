/*
 * Bundles session and playback side effects for AffirmationPlayerViewModel, picked by mode, so
 * they can be passed as Rx actions or as an error fallback. Session timing lives in sessionStore
 * and is only touched under its lock. lastUpdate marks when the current stretch began, and pausing
 * adds the elapsed time to accumulated. Mode 7 starts the next-item request, whose completion runs
 * mode 9 to clear nextSubscription.
 */
package app.affirmation2

import app.playlist.PlaylistState
import app.session.SessionState
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

internal class SessionTask(private val owner: AffirmationPlayerViewModel, private val mode: Int) :
    Action, Function<Throwable, Any?> {

    override fun run() {
        when (mode) {
            0 -> {
                val viewModel = owner
                viewModel.started = false
                val store = viewModel.sessionStore
                synchronized(store.lock) {
                    store.timer?.dispose()
                    store.timer = null
                    val now = System.currentTimeMillis()
                    // For example, lastUpdate 1000 and now 4000 adds 3000 ms.
                    store.accumulated += now - store.lastUpdate
                }
                viewModel.playbackSubscription?.dispose()
                viewModel.playbackSubscription = null
            }
            1 -> {
                val viewModel = owner
                viewModel.playbackSubscription?.dispose()
                viewModel.playbackSubscription = null
                val store = viewModel.sessionStore
                // Resets the counters and clears the session so a fresh one starts.
                synchronized(store.lock) {
                    store.timer?.dispose()
                    store.timer = null
                    store.accumulated = 0L
                    store.lastUpdate = 0L
                    store.active = true
                    store.session = null
                }
            }
            2 -> owner.metadataStore.postValue(SessionState(false))
            3 -> {
                val viewModel = owner
                viewModel.loadSubscription?.dispose()
                viewModel.loadSubscription = null
            }
            4 -> persistSession()
            5 -> owner.stopPlayback()
            7 -> {
                val viewModel = owner
                viewModel.metadataRepository.next()
                    .subscribeOn(Schedulers.io())
                    .subscribe(SessionTask(viewModel, 9), viewModel::logError)
                        .let {
                            // Disposes any earlier request so only one next call stays active.
                            viewModel.nextSubscription?.dispose()
                            viewModel.nextSubscription = it
                        }
            }
            8 -> {
                val viewModel = owner
                viewModel.nextSubscription?.dispose()
                viewModel.nextSubscription = null
            }
            else -> {
                val viewModel = owner
                viewModel.nextSubscription?.dispose()
                viewModel.nextSubscription = null
            }
        }
    }

    // Falls back to the current playlist when no session is stored, then stamps and persists the session
    private fun persistSession() {
        val viewModel = owner
        val store = viewModel.sessionStore
        var hasSession = false
        synchronized(store.lock) {
            // The check and the assignment take the lock separately. An empty or missing playlist
            // leaves the session unset.
            if (store.session != null) hasSession = true
        }
        if (hasSession.not()) {
            val playlist = viewModel.playlist
            if (playlist != null && playlist.items.isEmpty().not()) {
                val currentPlaylist = viewModel.playlist
                if (currentPlaylist != null) {
                    val sessionStore = viewModel.sessionStore
                    synchronized(sessionStore.lock) {
                        sessionStore.session = currentPlaylist
                    }
                }
            }
        }
        val updatedStore = viewModel.sessionStore
        synchronized(updatedStore.lock) {
            // Stamps the start of a new running stretch, which mode 0 later measures from.
            updatedStore.lastUpdate = System.currentTimeMillis()
            updatedStore.persist()
        }
    }

    /**
     * Logs the error and substitutes the current playlist. When none is loaded, it substitutes a
     * new PlaylistState built from an empty string and 0.
     */
    override fun apply(pre: Throwable): Any? {
        Timber.e(pre)
        return owner.playlist ?: PlaylistState("", 0L)
    }
}
