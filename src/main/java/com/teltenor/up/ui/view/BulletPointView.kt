/*
 * A horizontal row that shows one text; whenever the text is set, textBoldPart, if present, is
 * passed to bold. The constructor inflates its content into itself, binds the text view, and then
 * reads both the text and the bold part from XML attributes.
 */
package com.teltenor.up.ui.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.textview.MaterialTextView
import databinding.BulletPointBinding
import res.StyleableAttributes
import spans.bold

class BulletPointView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    private val binding: BulletPointBinding
    /**
     * Changing this affects only later setText calls and does not restyle the text already shown.
     */
    var textBoldPart: String? = null

    fun getText(): String {
        return binding.text.text.toString()
    }

    fun setText(value: String) {
        // When textBoldPart is null, the string is shown plain.
        val spannableString = SpannableString(value)
        textBoldPart?.let {
            spannableString.bold(it)
        }
        binding.text.text = spannableString
    }

    init {
        val from = LayoutInflater.from(this.context)
        from.inflate(2131558520, this)
        val id2 = 2131362518
        val findViewById =
            ViewBindings.findChildViewById<MaterialTextView>(this, 2131362518)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(
                    id2
                ))
        binding = BulletPointBinding(this, findViewById)
        orientation = HORIZONTAL
        if (attrs != null) {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attrs, StyleableAttributes.bulletPoint)
            // The bold part is read before the text so that the setText call just below already
            // uses it.
            textBoldPart = obtainStyledAttributes.getString(1)
            val string = obtainStyledAttributes.getString(0)
            setText(string ?: "")
            obtainStyledAttributes.recycle()
        }
    }
}
