/*
 * Binds every holder as a BaseViewHolder to the item at its position in d.f; subclasses cannot
 * override this.
 */
package app.pager

import H0.B0_2
import H0.O_2
import app.holder.BaseViewHolder

abstract class BasePageAdapter(
    diffUtilCallback: k1.e_2
) : O_2(diffUtilCallback) {

    final override fun k(holder: B0_2, position: Int) {
        val viewHolder = (holder as BaseViewHolder<Any>)
        val item = d.f[position]
        viewHolder.bind(item)
    }

}
