/*
 * A menu entry view with an icon, a title and a subtitle, filled either from XML attributes or
 * through setters. The getters read their values back from the bound views. setOnClickListener
 * attaches one shared listener to the card, root, title, subtitle and button, so a tap on any of
 * them runs the same block.
 */
package com.teltenor.up.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.teltenor.up.R
import databinding.MenuItemBinding
import function.Block

class MenuItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
    private val binding: MenuItemBinding
    var icon: Drawable?
        get() = binding.icon.drawable
        set(icon) {
            binding.icon.setImageDrawable(icon)
        }

    val title: String
        get() = binding.title.text.toString()

    fun setTitle(value: String) {
        binding.title.text = value
    }

    val subtitle: String
        get() = binding.subtitle.text.toString()

    fun setSubtitle(value: String) {
        binding.subtitle.text = value
    }

    /**
     * This overload takes a Block instead of a View.OnClickListener, and each call replaces the
     * listeners on all five views.
     */
    fun setOnClickListener(onClick: Block) {
        val clickWrapper = View.OnClickListener { onClick() }
        for (view in arrayOf(binding.card, binding.root, binding.title, binding.subtitle, binding.button)) {
            view.setOnClickListener(clickWrapper)
        }
    }

    init {
        val from = LayoutInflater.from(this.context)
        from.inflate(
            2131558521,
            this
        )
        binding = MenuItemBinding.bind(this)
        if (attrs != null) {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.MenuItemView)
            val string = obtainStyledAttributes.getString(R.styleable.MenuItemView_title)
            // A missing title or subtitle attribute becomes an empty string.
            setTitle(string ?: "")
            val str2 = obtainStyledAttributes.getString(R.styleable.MenuItemView_subtitle)
            setSubtitle(str2 ?: "")
            val drawable = obtainStyledAttributes.getDrawable(R.styleable.MenuItemView_icon)
            // A missing icon attribute keeps whatever drawable the inflated content already shows.
            if (drawable != null) {
                icon = drawable
            }
            obtainStyledAttributes.recycle()
        }
    }
}
