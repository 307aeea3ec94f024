/*
 * Treats the whole inflated view as a MaterialButton and passes it as both root and button; any
 * other view type throws.
 */
package app.ui.adapter

import android.view.View
import com.google.android.material.button.MaterialButton
import databinding.ItemUpgrateToPremiumBinding

fun bindPremium(view: View): ItemUpgrateToPremiumBinding {
    view as MaterialButton
    return ItemUpgrateToPremiumBinding(view, view)
}
