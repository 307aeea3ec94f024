package affirmation.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.affirmation3.Affirmation
import com.teltenor.up.R
import com.teltenor.up.manager.AffirmationStore

/** One page of the record screen: an affirmation's text (long press edits it) and its hashtags. */
class AffirmationPageFragment : Fragment() {

    /**
     * Looked up in the store at each read, so an index past the list's end, such as 5 with three
     * affirmations, gives null; without newInstance's arguments this throws.
     */
    val affirmation: Affirmation?
        get() = AffirmationStore.getInstance().affirmations.getOrNull(requireArguments().getInt(POSITION_KEY))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.item_affirmation_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView = view.findViewById<TextView>(R.id.affirmationText)!!
        // Outside a HomeFragment the long press does nothing, yet returning true still consumes
        // it.
        textView.setOnLongClickListener {
            (parentFragment as? HomeFragment)?.recordViewModel?.editAffirmationText()
            true
        }
        // With no affirmation at this position the text stays as inflated.
        affirmation?.let { updateAffirmationText(it.getText()) }
    }

    fun updateAffirmationText(text: String) {
        // Does nothing when the view does not exist.
        val root = view ?: return
        root.findViewById<TextView>(R.id.affirmationText)!!.text = text
        // Hashtags come from the store, not from [text], and are empty when the position has no
        // affirmation.
        root.findViewById<TextView>(R.id.hashtagsText)!!.text = affirmation?.toHashTagString() ?: ""
    }

    companion object {
        const val POSITION_KEY = "AFFIRMATION_PAGE_POSITION"

        fun newInstance(position: Int) = AffirmationPageFragment().apply {
            arguments = bundleOf(POSITION_KEY to position)
        }
    }
}
