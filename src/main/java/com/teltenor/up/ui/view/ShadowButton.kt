/*
 * A CardView-based button that inflates the shadow_button layout into itself and binds its text
 * view, icon and content layout. Construction must run in a fixed order: inflate, bind, attach the
 * touch listener, then read styled attributes. Each attribute falls back to a color or dimension
 * resource when it is absent. When no AttributeSet is given, no styling is applied and the stored
 * colors and elevations stay zero. buttonText, setContentColor, setIcon and setIconSize can be
 * called later to change the same bound views.
 */
package com.teltenor.up.ui.view

import androidx.core.content.ContextCompat
import listener.ViewTouchListener
import databinding.ShadowButtonBinding
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.view.setPadding
import com.teltenor.up.R

class ShadowButton(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs, 0) {

    /**
     * Assigned in init right after inflation; every accessor and setter reads child views through
     * it.
     */
    private var binding: ShadowButtonBinding

    @ColorInt
    private val backgroundColor: Int

    @ColorInt
    private val strokeColor: Int

    private val minElevation: Float
    private val maxElevation: Float
    /**
     * A null or empty value hides the text view, so the text takes no space. The getter returns
     * null only if the view's text is null.
     */
    var buttonText: String?
        get() = binding.textView.text?.toString()
        set(text) {
            with(binding.textView) {
                visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
                setText(text)
            }
        }

    init {
        // Inflating with this as the root attaches the layout's views to the card, and
        // ShadowButtonBinding.bind needs those children to exist.
        LayoutInflater.from(context).inflate(R.layout.shadow_button, this)

        binding = ShadowButtonBinding.bind(this)

        setOnTouchListener(ViewTouchListener(this, 2))

        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowButton)

            // A missing text attribute becomes an empty string, which the setter turns into a
            // hidden text view.
            buttonText = typedArray.getString(R.styleable.ShadowButton_text) ?: ""

            backgroundColor = typedArray.getColor(
                R.styleable.ShadowButton_cardBackgroundColor, getDefaultButtonColor()
            )
            strokeColor = typedArray.getColor(
                R.styleable.ShadowButton_strokeColor, getDefaultButtonColor()
            )
            val contentColor = typedArray.getColor(
                R.styleable.ShadowButton_contentColor, getDefaultContentColor()
            )
            // Defaults to the background color just resolved, so the shadow is tinted like the
            // button unless set separately.
            val outlineSpotShadowColor = typedArray.getColor(
                R.styleable.ShadowButton_outlineSpotShadowColor, this.backgroundColor
            )
            minElevation = typedArray.getDimension(
                R.styleable.ShadowButton_cardElevation, getDefaultMinElevation()
            )
            maxElevation = typedArray.getDimension(
                R.styleable.ShadowButton_cardElevation, getDefaultMaxElevation()
            )
            val icon = typedArray.getDrawable(R.styleable.ShadowButton_icon)
            val iconSize = typedArray.getDimension(
                R.styleable.ShadowButton_iconSize, getDefaultIconSize()
            )
            val contentPadding = typedArray.getDimension(
                R.styleable.ShadowButton_contentPadding, getDefaultContentPadding()
            )

            // setOutlineSpotShadowColor exists only from API 28, so older devices keep the
            // platform shadow color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineSpotShadowColor(outlineSpotShadowColor)
            }
            cardElevation = minElevation
            setCardBackgroundColor(backgroundColor)
            setContentColor(contentColor)
            setIcon(icon)
            setIconSize(iconSize)
            // The same padding is applied on all four sides, truncated to whole pixels, so 12.7
            // becomes 12.
            binding.contentLayout.setPadding(contentPadding.toInt())

            // Recycled only after every read; the array must not be used after this.
            typedArray.recycle()
        } else {
            // Without attributes the colors and elevations stay zero.
            backgroundColor = 0
            strokeColor = 0
            minElevation = 0f
            maxElevation = 0f
        }
    }

    private fun getDefaultButtonColor(): Int = ContextCompat.getColor(context, R.color.ub_blue_900)

    fun setContentColor(@ColorInt textColor: Int) {
        binding.textView.setTextColor(textColor)
        // SRC_IN replaces the icon's colors with textColor and keeps its alpha, so the icon and
        // text share one color.
        binding.icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
    }

    private fun getDefaultContentColor(): Int = ContextCompat.getColor(context, R.color.white)

    /**
     * getDimension returns pixels as a float for the current density; this and the defaults below
     * are used only when the attribute is missing.
     */
    private fun getDefaultMinElevation(): Float = resources.getDimension(R.dimen._1sdp)

    private fun getDefaultMaxElevation(): Float = resources.getDimension(R.dimen._5sdp)

    private fun getDefaultContentPadding(): Float = resources.getDimension(R.dimen.shadow_button_content_padding)

    private fun getDefaultIconSize(): Float = resources.getDimension(R.dimen._15sdp)

    fun setIcon(icon: Drawable?) {
        with(binding.icon) {
            // A null icon only hides the view and leaves the previous drawable in place.
            visibility = if (icon == null) GONE else VISIBLE
            icon?.let { binding.icon.setImageDrawable(icon) }
        }
    }

    fun setIconSize(size: Float) {
        // Sizes are truncated to ints. If the icon has no layout params yet, null is assigned back
        // and the size is not applied.
        binding.icon.layoutParams = binding.icon.layoutParams?.apply {
            width = size.toInt()
            height = size.toInt()
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
