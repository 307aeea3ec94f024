package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of activity_main: the container the screens are shown in. */
class MainBinding(private val rootView: FrameLayout, val container: FrameLayout) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainBinding {
            // The cast requires activity_main's root to be a FrameLayout; any other root type
            // throws ClassCastException here.
            val root = inflater.inflate(R.layout.activity_main, null, false) as FrameLayout
            return MainBinding(root, root.findViewById<FrameLayout>(R.id.container)!!)
        }
    }
}
