/*
 * Builds a FrameLayout toolbar whose layout is inflated into itself and configured from styled
 * attributes during construction: an action icon, background, title, subtitle, an optional right
 * icon and an optional text button. Clicks on the action icon and the button go through
 * PSToolbarClickListener, which reads actionClickListener or buttonClickListener at click time, so
 * listeners can be set after construction. On each layout, the center container gets the same left
 * and right padding, equal to the wider of the two side containers, so its content stays symmetric
 * between them.
 */
package com.ps.common.components.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.ps.common.components.R
import com.ps.common.components.button.PSButton
import com.ps.common.components.databinding.PsComponentsToolbarBinding
import com.ps.common.components.theme.PSTheme
import com.ps.common.components.theme.obtainComponentStyle
import kotlin.math.max

class PSToolbar @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null) : FrameLayout(
    context, attrs, 0
) {

    companion object {

        /**
         * DEFAULT_KIND + 1 = 1 is the default action, which setActionIcon maps to the back icon.
         */
        const val DEFAULT_KIND: Int = 0

    }

    interface OnMenuClickListener

    fun interface OnActionClickListener {
        fun onActionClick()
    }

    fun interface OnButtonClickListener {
        fun onButtonClick()
    }

    /**
     * The binding is inflated with this view as parent, so its views attach on first access, which
     * init triggers.
     */
    private val binding: PsComponentsToolbarBinding by lazy {
        PsComponentsToolbarBinding.inflate(LayoutInflater.from(context), this)
    }

    @JvmField
    var actionClickListener: OnActionClickListener? = null

    @JvmField
    var buttonClickListener: OnButtonClickListener? = null

    init {
        val style = obtainComponentStyle(attrs, 0, R.styleable.ps_Toolbar, 44)
        // With the navigation height as minimum height, the toolbar never measures shorter than
        // that dimension.
        minimumHeight = resources.getDimensionPixelSize(R.dimen.ps_platform_nav_height)
        with(binding) {
            // onLayout finds the side containers by these tags, so renaming them breaks the
            // padding calculation.
            leftActionsContainer.tag = "tag_action_layout"
            rightActionsContainer.tag = "tag_menu_layout"
        }
        // The finally block recycles style even if reading an attribute throws, so style must not
        // be used after it.
        try {
            val theme = PSTheme(style.themeArray)
            val accentColor = theme.accentColor
            // If unset, the action defaults to 1 (back), and both the action color and the title
            // color fall back to the theme accent.
            val action = style.getInt(R.styleable.ps_Toolbar_ps_toolbar_action, DEFAULT_KIND + 1)
            val actionColor = style.getColor(
                R.styleable.ps_Toolbar_ps_toolbar_actionIconColor, accentColor
            )
            val backgroundColor =
                style.getColor(R.styleable.ps_Toolbar_ps_toolbar_background, theme.surfaceColor)
            val title = style.getText(R.styleable.ps_Toolbar_ps_toolbar_title)
            val titleColor = style.getColor(R.styleable.ps_Toolbar_ps_toolbar_titleColor, accentColor)
            val subTitle = style.getText(R.styleable.ps_Toolbar_ps_toolbar_subtitle)
            val subTitleColor = style.getColor(
                R.styleable.ps_Toolbar_ps_toolbar_subtitleColor,
                theme.shadowColor
            )
            val buttonKind = style.getInt(R.styleable.ps_Toolbar_ps_toolbar_buttonStyle, 0)
            val buttonText = style.getText(R.styleable.ps_Toolbar_ps_toolbar_buttonLabel)
            setActionIcon(action, actionColor)
            this@PSToolbar.setBackgroundColor(backgroundColor)
            // The icon is taken from the first fallback array that defines iconSrc. When one is
            // found, the center content aligns to START and the right icon is shown.
            val icon = style.fallbackArrays.firstOrNull { it.hasValue(R.styleable.ps_Toolbar_ps_toolbar_iconSrc) }
                ?.getDrawable(R.styleable.ps_Toolbar_ps_toolbar_iconSrc)
            if (null != icon) {
                binding.centerContainer.gravity = Gravity.START
                binding.rightIcon.setImageDrawable(icon)
                binding.rightIcon.visibility = View.VISIBLE
            }
            setTitle(title)
            setSubtitle(subTitle)
            this@PSToolbar.binding.titleView.setTextColor(titleColor)
            binding.subtitleView.setTextColor(subTitleColor)
            // buttonKind defaults to 0, the secondary style, and a button is added only when the
            // label is not blank.
            addButton(buttonKind, buttonText)
        } finally {
            style.recycle()
        }
    }

    fun getActionView(): AppCompatImageView {
        return binding.leftIcon
    }

    fun getMenuLayout(): LinearLayoutCompat {
        return binding.rightActionsContainer
    }

    fun getSubTitleView(): AppCompatTextView {
        return binding.subtitleView
    }

    fun getTitleView(): AppCompatTextView {
        return binding.titleView
    }

    fun getIconView(): AppCompatImageView {
        return binding.rightIcon
    }

    /**
     * Runs after the children are placed, so both side widths are current. For example, a 48 px
     * action side and a 120 px menu side give 120 px padding on both sides of the center
     * container.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val containerPadding = max(
            findViewWithTag<ViewGroup>("tag_action_layout").width,
            findViewWithTag<ViewGroup>("tag_menu_layout").width
        )
        binding.centerContainer.setPadding(
            containerPadding,
            binding.centerContainer.paddingTop,
            containerPadding,
            binding.centerContainer.paddingBottom
        )
    }

    fun setActionIcon(action: Int, @ColorInt color: Int) {
        // Only 1 (back) and 2 (close) produce an icon. Other values leave the current image and
        // click listener unchanged.
        val drawable: Drawable? = when (action) {
            2 -> ContextCompat.getDrawable(context, R.drawable.ps_platform_icon_close_24)
            1 -> ContextCompat.getDrawable(context, R.drawable.ps_platform_icon_back_24)
            else -> null
        }
        if (null != drawable) {
            // mutate() keeps the tint from reaching other users of the same drawable resource.
            drawable.mutate().setTint(color)
            val actionView = binding.leftIcon
            val stateDrawable = StateListDrawable()
            drawable.colorFilter
            // a dimmed copy of the icon is shown while pressed
            val pressedDrawable = drawable.constantState?.newDrawable()?.mutate()
            // An alpha of 102 out of 255 is about 40% opacity.
            pressedDrawable!!.alpha = 102
            // The pressed entry goes first because StateListDrawable picks the first matching
            // state set, and the empty set matches every state.
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            stateDrawable.addState(intArrayOf(), drawable)
            actionView.setImageDrawable(stateDrawable)
            // A repeat call replaces both the image and the listener, so the action icon can be
            // changed after construction.
            binding.leftIcon.setOnClickListener(PSToolbarClickListener(this, 0))
        }
    }

    fun addButton(buttonStyle: Int, label: CharSequence) {
        // Style 1 maps to the primary button and 0 to the secondary one. Any other value adds no
        // button.
        val buttonTheme: Int? = when (buttonStyle) {
            1 -> R.style.ps_Widget_PlatformButton_Primary
            0 -> R.style.ps_Widget_PlatformButton_Secondary
            else -> null
        }
        if (null != buttonTheme && label.isNotBlank()) {
            val container = binding.rightActionsContainer
            // Each call appends another button to the right container, and earlier buttons stay in
            // place.
            val button = PSButton(context, null, buttonTheme).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, 0, resources.getDimensionPixelSize(R.dimen.ps_platform_spacing_small), 0
                )
                text = label
                setOnClickListener(PSToolbarClickListener(this@PSToolbar, 1))
            }
            container.addView(button)
        }

    }

    fun setTitle(title: CharSequence?) {
        binding.titleView.text = title
    }

    fun setSubtitle(subTitle: CharSequence?) {
        binding.subtitleView.text = subTitle
        // A null or blank subtitle is set to GONE, so it takes no space in the center container.
        binding.subtitleView.visibility =
            if (null != subTitle && subTitle.isNotBlank()) View.VISIBLE else View.GONE
    }

    fun setOnActionClick(listener: OnActionClickListener) {
        // This is the same as assigning the field directly, since the field is only read when a
        // click happens.
        actionClickListener = listener
    }

    fun setOnButtonClick(listener: OnButtonClickListener) {
        buttonClickListener = listener
    }

}
