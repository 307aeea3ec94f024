package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of activity_feedback: its text and send button. */
class FeedbackBinding(private val rootView: View, val textView: TextView, val button: Button) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FeedbackBinding {
            // With no parent the root's layout_ attributes are not turned into layout params; the
            // container it is added to supplies them.
            val root = inflater.inflate(R.layout.activity_feedback, null, false)
            return FeedbackBinding(root, root.findViewById(R.id.feedback_text)!!, root.findViewById(R.id.feedback_button)!!)
        }
    }
}
