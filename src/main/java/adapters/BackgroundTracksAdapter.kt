package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltenor.up.R
import items.BackgroundTrackItem

/**
 * The background tracks list: a row tap selects the track (a premium one that the user may not use
 * opens the premium screen instead), the icon starts or stops its preview; the status icon tells
 * the selected track, the others and the ones in the cloud apart.
 */
class BackgroundTracksAdapter(
    val onSelect: (BackgroundTrackItem) -> Unit,
    val onPlayPause: (BackgroundTrackItem) -> Unit,
    val onPremium: () -> Unit,
    diff: DiffUtil.ItemCallback<BackgroundTrackItem>,
) : ListAdapter<BackgroundTrackItem, BackgroundTracksAdapter.Holder>(diff) {

    /**
     * Each view must exist in background_track_list_item; a missing id throws when the holder is
     * created.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.talveLiaTitleTextView)!!
        val status: ImageView = view.findViewById<ImageView>(R.id.statusTrackIcon)!!
        val icon: ImageView = view.findViewById<ImageView>(R.id.talveLiaIcon)!!
        val progress: ProgressBar = view.findViewById<ProgressBar>(R.id.downloadProgressbar)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.background_track_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.trackName
        // The icon shows stop while the track previews and play otherwise.
        holder.icon.setImageResource(if (item.isPreviewing) R.drawable.record_play_stop_enabled else R.drawable.record_play_enabled)
        // The listeners keep the item bound last; the row is bound again whenever the diff reports
        // its contents changed.
        holder.icon.setOnClickListener { onPlayPause(item) }
        holder.progress.visibility = if (item.isDownloading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the status icon's space in the row when there is no
        // status.
        holder.status.visibility = if (item.statusIcon == null) View.INVISIBLE else View.VISIBLE
        item.statusIcon?.let(holder.status::setImageResource)
        // on the row's views, as the list's item animator sets the row's own alpha back to 1
        (holder.itemView as ViewGroup).children.forEach { it.alpha = if (item.isUnlocked) 1f else 0.5f }
        // A locked row is dimmed above and never reaches onSelect.
        holder.itemView.setOnClickListener { if (!item.isUnlocked) onPremium() else onSelect(item) }
    }
}
