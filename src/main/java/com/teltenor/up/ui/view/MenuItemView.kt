package com.teltenor.up.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.Block
import click.ClickWrapper
import databinding.MenuItemBinding
import reporting.CrashReporter
import res.StyleableAttributes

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

    fun setOnClickListener(onClick: Block<out Any?>) {
        val clickWrapper = ClickWrapper(onClick)
        CrashReporter.setClickListeners(clickWrapper, binding.card, binding.root, binding.title, binding.subtitle, binding.button)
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
                context.obtainStyledAttributes(attrs, StyleableAttributes.menuItem)
            val string = obtainStyledAttributes.getString(2)
            setTitle(string ?: "")
            val str2 = obtainStyledAttributes.getString(1)
            setSubtitle(str2 ?: "")
            val drawable = obtainStyledAttributes.getDrawable(0)
            if (drawable != null) {
                icon = drawable
            }
            obtainStyledAttributes.recycle()
        }
    }
}
