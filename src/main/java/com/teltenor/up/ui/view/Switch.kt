/*
 * A BaseSwitch that gives its thumb and track default tints when it is attached to a window. It
 * sets a tint only if none is present, so tints set earlier are never overwritten. Each color list
 * lines up by index with STATES.
 */
package com.teltenor.up.ui.view

import widget.BaseSwitch
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.teltenor.up.R
import util.AuthFlowRunner

class Switch(
    context: Context, attrs: AttributeSet?
) : BaseSwitch(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Because of the null checks, this runs on every attach but only sets tints once.
        if (thumbTintList == null && thumbTintList == null) {
            // The enabled checked thumb uses ub_blue_900 and the enabled unchecked thumb uses
            // ub_off_white. Both disabled thumbs use ub_grey.
            thumbTintList = ColorStateList(
                STATES,
                intArrayOf(
                    AuthFlowRunner.getColor(this, R.color.ub_blue_900),
                    AuthFlowRunner.getColor(this, R.color.ub_off_white),
                    AuthFlowRunner.getColor(this, R.color.ub_grey),
                    AuthFlowRunner.getColor(this, R.color.ub_grey)
                )
            )
        }
        if (trackTintList == null) {
            // The enabled track uses ub_blue_500 when checked and ub_grey when unchecked. Both
            // disabled states use ub_blue_grey.
            trackTintList = ColorStateList(
                STATES,
                intArrayOf(
                    AuthFlowRunner.getColor(this, R.color.ub_blue_500),
                    AuthFlowRunner.getColor(this, R.color.ub_grey),
                    AuthFlowRunner.getColor(this, R.color.ub_blue_grey),
                    AuthFlowRunner.getColor(this, R.color.ub_blue_grey)
                )
            )
        }
    }

    companion object {
        /**
         * A ColorStateList uses the first entry that matches, and a negated attribute means that
         * state is absent. Both color arrays must keep these four entries in this order.
         */
        @JvmField
        val STATES = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked)
        )
    }
}
