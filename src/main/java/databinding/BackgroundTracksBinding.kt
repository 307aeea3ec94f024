package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of background_tracks: the list of background tracks. */
class BackgroundTracksBinding(private val rootView: View, val list: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BackgroundTracksBinding {
            // With attachToParent true and a parent given, inflate returns the parent, so getRoot
            // gives the parent rather than the layout's own root.
            val root = inflater.inflate(R.layout.background_tracks, parent, attachToParent)
            return BackgroundTracksBinding(root, root.findViewById<RecyclerView>(R.id.list)!!)
        }
    }
}
