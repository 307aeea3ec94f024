package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/**
 * Binding of background_player: the premium notice ([premiumNotice]), the "use another app" switch and the
 * button that opens the music app.
 */
class BackgroundPlayerBinding(
    private val rootView: View,
    @JvmField val premiumNotice: View,
    @JvmField val useAnotherAppSwitch: SwitchCompat,
    @JvmField val useAnotherAppButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BackgroundPlayerBinding {
            // With attachToParent true and a parent given, inflate returns the parent, so the
            // lookups below search the parent's whole tree.
            val root = inflater.inflate(R.layout.background_player, parent, attachToParent)
            // Every view is required; a layout missing one of these ids fails here with a
            // NullPointerException, not later at first use.
            return BackgroundPlayerBinding(
                root,
                root.findViewById<View>(R.id.background_player_premium_notice)!!,
                root.findViewById<SwitchCompat>(R.id.use_another_app_switch)!!,
                root.findViewById<Button>(R.id.use_another_app_button)!!,
            )
        }
    }
}
