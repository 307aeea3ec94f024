package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltenor.up.R
import diff.ItemComparator

/**
 * The meet-us card: the title, the message, and two buttons with the content and action texts
 * that run [onContentButtonClick] and [onActionButtonClick].
 */
class MeetUsAdapter(
    val message: String,
    val titleResId: Int,
    val contentResId: Int,
    val actionResId: Int,
    val onContentButtonClick: () -> Any?,
    val onActionButtonClick: () -> Any?,
) : ListAdapter<Any, MeetUsAdapter.Holder>(ItemComparator(21)) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_meet_us, parent, false))

    /**
     * Items are not read: every row shows the constructor's texts, so the submitted list only sets
     * how many cards appear, none when it is empty.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        /**
         * Views are looked up on every bind and a missing id throws; titles and button texts are
         * resource ids, the message is shown as given.
         */
        view.findViewById<TextView>(R.id.item_title)!!.setText(titleResId)
        view.findViewById<TextView>(R.id.item_message)!!.text = message
        view.findViewById<Button>(R.id.item_content_button)!!.apply {
            setText(contentResId)
            setOnClickListener { onContentButtonClick() }
        }
        view.findViewById<Button>(R.id.item_action_button)!!.apply {
            setText(actionResId)
            setOnClickListener { onActionButtonClick() }
        }
    }
}
