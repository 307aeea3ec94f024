package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.teltenor.up.R

/** Binding of fragment_subscription, the premium screen. */
class SubscriptionBinding(
    private val root: View,
    val toolbar: Toolbar,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val switch1: SwitchCompat,
    val switch2: SwitchCompat,
    val button: MaterialButton,
    val button1: MaterialButton,
    val button2: MaterialButton,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SubscriptionBinding {
            // With attachToParent true, inflate returns parent rather than the layout's root, so
            // the binding's root is then the parent.
            val root = inflater.inflate(R.layout.fragment_subscription, parent, attachToParent)
            return SubscriptionBinding(
                root,
                root.findViewById<Toolbar>(R.id.toolbar)!!,
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!,
                root.findViewById<RecyclerView>(R.id.recyclerView)!!,
                root.findViewById<SwitchCompat>(R.id.switch1)!!,
                root.findViewById<SwitchCompat>(R.id.switch2)!!,
                root.findViewById<MaterialButton>(R.id.button)!!,
                root.findViewById<MaterialButton>(R.id.button1)!!,
                root.findViewById<MaterialButton>(R.id.button2)!!,
            )
        }
    }
}
