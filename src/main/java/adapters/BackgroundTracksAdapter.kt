package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltenor.up.R
import items.BackgroundTrackItem

/**
 * The background tracks list: a row tap selects the track (a locked one opens the premium screen
 * instead), the icon starts or stops its preview.
 */
class BackgroundTracksAdapter(
    val onSelect: (BackgroundTrackItem) -> Unit,
    val onPlayPause: (BackgroundTrackItem) -> Unit,
    val onPremium: () -> Unit,
    diff: DiffUtil.ItemCallback<BackgroundTrackItem>,
) : ListAdapter<BackgroundTrackItem, BackgroundTracksAdapter.Holder>(diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.talveLiaTitleTextView)!!
        val text: TextView = view.findViewById<TextView>(R.id.talveLiaTextTextView)!!
        val status: ImageView = view.findViewById<ImageView>(R.id.statusTrackIcon)!!
        val icon: ImageView = view.findViewById<ImageView>(R.id.talveLiaIcon)!!
        val progress: ProgressBar = view.findViewById<ProgressBar>(R.id.downloadProgressbar)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.background_track_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.track.name
        holder.text.text = item.track.authorBy
        holder.icon.setImageResource(if (item.playing) R.drawable.record_play_stop_enabled else R.drawable.record_play_enabled)
        holder.icon.setOnClickListener { onPlayPause(item) }
        if (item.progress >= 0) {
            holder.progress.visibility = View.VISIBLE
            holder.progress.progress = item.progress
            holder.status.visibility = View.GONE
        } else {
            holder.progress.visibility = View.GONE
            holder.status.setImageResource(if (item.inCloud) R.drawable.cloud else R.drawable.checkmark_icon)
            holder.status.visibility = if (item.selected || item.inCloud) View.VISIBLE else View.INVISIBLE
        }
        holder.itemView.setOnClickListener { if (item.locked) onPremium() else onSelect(item) }
    }
}
