package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.teltenor.up.R

/** Binding of fragment_record_affirmation, the record screen (HomeFragment). */
class AffirmationBinding(
    private val root: View,
    val toolbar: Toolbar,
    val hintText: TextView,
    val viewPager: ViewPager2,
    val button: MaterialButton,
    val recordGrope: LinearLayout,
    val recordButton: MaterialButton,
    val recordText: TextView,
    val playPauseGrope: LinearLayout,
    val playPauseButton: MaterialButton,
    val playPauseText: TextView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AffirmationBinding {
            val root = inflater.inflate(R.layout.fragment_record_affirmation, parent, attachToParent)
            return AffirmationBinding(
                root,
                root.findViewById(R.id.toolbar)!!,
                root.findViewById(R.id.hintText)!!,
                root.findViewById(R.id.viewPager)!!,
                root.findViewById(R.id.button)!!,
                root.findViewById(R.id.recordGrope)!!,
                root.findViewById(R.id.recordButton)!!,
                root.findViewById(R.id.recordText)!!,
                root.findViewById(R.id.playPauseGrope)!!,
                root.findViewById(R.id.playPauseButton)!!,
                root.findViewById(R.id.playPauseText)!!,
            )
        }
    }
}
