package affirmation.screens

import adapters.BackgroundTracksAdapter
import androidx.lifecycle.Observer
import items.BackgroundTrackItem

/** Hands a track list's rows to its adapter; kind 1 is the background tracks list. */
class TracksObserver(val adapter: BackgroundTracksAdapter, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null or non-list value throws here; the rows are diffed with the adapter's own item
        // callback.
        adapter.submitList(value as List<BackgroundTrackItem>)
    }
}
