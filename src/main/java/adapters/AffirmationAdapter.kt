package adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltenor.up.R
import model.AffirmationUi

/**
 * Rows of my list. A tap opens (or, in edit mode, selects) the row; in edit mode each row shows its
 * check box, its delete button and a handle that starts a drag.
 */
class AffirmationAdapter(
    val onClick: (AffirmationUi) -> Unit,
    val onDelete: (AffirmationUi) -> Unit,
    val onStartDrag: (RecyclerView.ViewHolder) -> Any?
) : ListAdapter<AffirmationUi, AffirmationAdapter.Holder>(Diff) {

    /**
     * Each view must exist in item_affirmation; a missing id throws when the holder is created,
     * not at bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById<TextView>(R.id.affirmation_item_text)!!
        val check: CheckBox = view.findViewById<CheckBox>(R.id.affirmation_item_check)!!
        val delete: View = view.findViewById<View>(R.id.affirmation_item_delete)!!
        val handle: View = view.findViewById<View>(R.id.affirmation_item_handle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_affirmation, parent, false))

    /**
     * The lint check wants performClick from touch listeners; the handle has no click of its own
     * and only starts a drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.affirmation.text
        val editVisibility = if (item.editing) View.VISIBLE else View.GONE
        holder.check.visibility = editVisibility
        // Set on every bind because holders are reused, so a recycled check box would otherwise
        // keep another row's state.
        holder.check.isChecked = item.isSelected
        holder.delete.visibility = editVisibility
        holder.handle.visibility = editVisibility
        // Items are read at click time by the holder's current position, so a row moved by a drag
        // reports the affirmation it now shows.
        holder.itemView.setOnClickListener { onClick(getItem(holder.bindingAdapterPosition)) }
        holder.check.setOnClickListener { onClick(getItem(holder.bindingAdapterPosition)) }
        holder.delete.setOnClickListener { onDelete(getItem(holder.bindingAdapterPosition)) }
        // The drag starts on ACTION_DOWN, before any move; returning false leaves the touch
        // unconsumed.
        holder.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag(holder)
            false
        }
    }

    /**
     * The same affirmation is the same row; a change of editing or selection alone rebinds it.
     */
    object Diff : DiffUtil.ItemCallback<AffirmationUi>() {
        override fun areItemsTheSame(oldItem: AffirmationUi, newItem: AffirmationUi) = oldItem.affirmation == newItem.affirmation
        override fun areContentsTheSame(oldItem: AffirmationUi, newItem: AffirmationUi) = oldItem == newItem
    }
}
