/*
 * A horizontal, vertically centred row with an icon and a text whose colour is set for both at
 * once. The constructor reads the text and a colour from XML, and falls back to the primary_text
 * colour when no colour is given.
 */
package com.teltenor.up.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.teltenor.up.R
import databinding.NoticeBinding
import res.StyleableAttributes

class NoticeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val binding: NoticeBinding

    fun getText(): String {
        return binding.text.text.toString()
    }

    fun setText(value: String) {
        binding.text.text = value
    }

    /**
     * SRC_IN keeps the icon's shape and alpha but replaces its colours with i, so the icon matches
     * the text colour.
     */
    fun setContentColor(i: Int) {
        binding.run {
            text.setTextColor(i)
            icon.setColorFilter(i, PorterDuff.Mode.SRC_IN)
        }
    }

    init {
        // This colour is resolved first because it is the default when the colour attribute is
        // absent.
        val iconColor = ContextCompat.getColor(context, R.color.primary_text)
        val from = LayoutInflater.from(this.context)
        from.inflate(2131558522, this)
        binding = NoticeBinding.bind(this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Without attributes, the text and colours stay as the inflated layout defines them.
        if (attrs != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.notice)
            val string = obtainStyledAttributes.getString(1)
            setText(string ?: "")
            setContentColor(obtainStyledAttributes.getColor(0, iconColor))
            obtainStyledAttributes.recycle()
        }
    }
}
