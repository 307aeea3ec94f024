package actions

import androidx.recyclerview.widget.DiffUtil
import items.BackgroundTrackItem

/**
 * Row comparison of the track lists; kind 20 compares background track rows: the same track is the
 * same row, and its content changes with its selection, preview, lock or download state.
 */
class TrackRowCallback(val kind: Int) : DiffUtil.ItemCallback<BackgroundTrackItem>() {
    /**
     * Name and URI together are the identity: two tracks sharing a name but not a URI are separate
     * rows.
     */
    override fun areItemsTheSame(oldItem: BackgroundTrackItem, newItem: BackgroundTrackItem): Boolean =
        oldItem.trackName == newItem.trackName && oldItem.trackUri == newItem.trackUri

    /**
     * Any field change, such as a new download state, rebinds the row.
     */
    override fun areContentsTheSame(oldItem: BackgroundTrackItem, newItem: BackgroundTrackItem): Boolean =
        oldItem == newItem
}
