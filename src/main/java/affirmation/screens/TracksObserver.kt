package affirmation.screens

import adapters.BackgroundTracksAdapter
import androidx.lifecycle.Observer
import items.BackgroundTrackItem

/** Hands a track list's rows to its adapter; kind 1 is the background tracks list. */
class TracksObserver(val adapter: BackgroundTracksAdapter, val kind: Int) : Observer<List<BackgroundTrackItem>> {
    override fun onChanged(value: List<BackgroundTrackItem>) {
        adapter.submitList(value)
    }
}
