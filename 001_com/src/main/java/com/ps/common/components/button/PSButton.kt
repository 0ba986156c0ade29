/*
 * A text view styled as a button: it builds a background that changes with the enabled state, sets
 * text colours, padding and text size from styled attributes, and draws an optional icon before or
 * after the centred text. The constructor reads the attributes, picks default colours by variant,
 * and builds a StateListDrawable of GradientDrawables through createBackground and createShape.
 * Space for the icon is reserved in the start or end padding and tracked in iconReservedSize, so
 * setIcon can later adjust padding by only the difference. updateDisabledIcon must run before
 * updateIconBounds, because it creates a fresh disabled drawable that gets its bounds only in
 * updateIconBounds.
 */
package com.ps.common.components.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.withSave
import com.ps.common.components.R
import com.ps.common.components.theme.PSTheme
import com.ps.common.components.theme.obtainComponentStyle
import kotlin.math.roundToInt

class PSButton : AppCompatTextView {

    /**
     * Separate tinted copy of icon, drawn instead of it while the view is disabled.
     */
    private var disabledIcon: Drawable? = null
    private var icon: Drawable? = null

    /**
     * Zero means "use the drawable's intrinsic size"; once filled in from an icon, the value is
     * kept for later icons until the icon is cleared.
     */
    private var iconWidth: Float = 0f
    private var iconHeight: Float = 0f

    /**
     * @values 0 : start
     * @values 1 : end
     */
    private var iconPosition: Int = 0
    /**
     * Default gap of 4dp, converted to pixels, between the icon and the text.
     */
    private var iconPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)

    private var variant: Int = 0
    private var size: Int = 0
    private var rounded: Int = 0
    private var cornerRadius: Float = 0f
    /**
     * Holds the disabled text colour, not the enabled one; the enabled colour lives only in the
     * button's ColorStateList.
     */
    private var textColor: Int = 0
    private var backgroundColorDisabled: Int = 0
    /**
     * Pixels currently added to the start or end padding for the icon, iconWidth plus iconPadding,
     * or 0 with no icon.
     */
    private var iconReservedSize: Int = 0

    /**
     * Reused on every draw so measuring text allocates no new Rect.
     */
    private var textBounds: Rect = Rect()

    /**
     * Pressed feedback is shown by fading the whole view rather than by a pressed drawable state.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (pressed) {
            this.alpha = 0.4f
        } else {
            this.alpha = 1.0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (icon != null) {
            canvas.withSave {
                // The CharSequence overload of getTextBounds exists only from Android Q; older
                // versions need a String.
                if (SDK_INT >= Build.VERSION_CODES.Q) {
                    paint.getTextBounds(text, 0, text.length, textBounds)
                } else {
                    paint.getTextBounds(text.toString(), 0, text.length, textBounds)
                }
                val textWidth = textBounds.width()
                // Centres icon, gap and text as one group; with width 200, icon 24, gap 8 and text
                // 100, the group is 132 wide, so start places the icon at x=(200-24-8-100)/2=34
                // and end at (200-24+8+100)/2=142, just past the text's right edge at 134.
                when (iconPosition) {
                    0 -> {
                        this.translate(
                            (canvas.width - iconWidth - iconPadding - textWidth) / 2,
                            (canvas.height - iconHeight) / 2
                        )
                    }
                    1 -> {
                        this.translate(
                            ((canvas.width - iconWidth + iconPadding + textWidth) / 2),
                            (canvas.height - iconHeight) / 2
                        )
                    }
                }

                // The disabled copy carries the disabled text colour as its tint.
                if (isEnabled) {
                    icon?.draw(this)
                } else {
                    disabledIcon?.draw(this)
                }
            }

            // FontMetrics bottom normally lies at or below descent, so this moves the text up by
            // 1.5 times that gap.
            paint.fontMetrics.run {
                val offset = (descent - bottom)
                canvas.translate(0f, offset * 1.5f)
            }
            super.onDraw(canvas)
        } else {
            paint.fontMetrics.run {
                val offset = (descent - bottom)
                canvas.translate(0f, offset * 1.5f)
            }
            super.onDraw(canvas)
        }
    }

    private fun updateIconBounds() {
        if (icon != null) {
            // Both drawables get identical bounds, so the disabled icon lines up exactly with the
            // enabled one.
            if (iconWidth == 0f)  iconWidth = icon?.intrinsicWidth!!.toFloat()
            if (iconHeight == 0f) iconHeight = icon?.intrinsicHeight!!.toFloat()
            icon?.setBounds(0, 0, iconWidth.roundToInt(), iconHeight.roundToInt())
            disabledIcon?.setBounds(0, 0, iconWidth.roundToInt(), iconHeight.roundToInt())
        } else {
            iconWidth = 0f
            iconHeight = 0f
        }
    }


    private fun updateDisabledIcon() {
        // Looks up the colour for the not-enabled state; 0 is returned if the text colours have no
        // such entry.
        val disabledColor = textColors.getColorForState(intArrayOf(-android.R.attr.state_enabled), 0)
        // Mutating, then creating and mutating a new drawable from the constant state gives an
        // independent copy, so tinting it leaves icon untouched.
        disabledIcon = icon?.mutate()?.constantState?.newDrawable()?.mutate()
        disabledIcon?.setTint(disabledColor)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, 0) {
        val primaryColor: Int
        val outlineColor: Int
        val disabledColor: Int
        // Starts as the current text size and stays so when size matches no known case.
        var textSize: Float = textSize

        obtainComponentStyle(attrs, defStyleAttr, R.styleable.PSButton, 6).run {
            try {
            val theme = PSTheme(themeArray)
            theme.run {
                // Variants 0 and 1 use the overlay colour as their disabled background.
                outlineColor = theme.overlayColor
                disabledColor = theme.disabledColor
                primaryColor = theme.primaryColor
            }
            variant = getInt(0, 0)

            size = getInt(13, 0)

            rounded = getInt(5, 0)

            cornerRadius = getDimension(0f, 6)

            // Bold is the default; Android P and later use weight 700, older versions the BOLD
            // style.
            val isBold = getBoolean(14, true)
            if (isBold) {
                typeface = if (SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(typeface, 700, false)
                } else {
                    Typeface.create(typeface, Typeface.BOLD)
                }
            }

            // The attribute value wins; otherwise the default follows the variant, and unknown
            // variants get 0.
            val backgroundColor = getColor(
                4,
                when (variant) {
                    0 -> {
                        primaryColor
                    }
                    1 -> {
                        theme.secondaryColor
                    }
                    2, 3 -> {
                        primaryColor
                    }
                    else -> {
                        0
                    }
                }
            )

            val textColor = getColor(
                3,
                when (variant) {
                    0 -> {
                        theme.textColor
                    }
                    1 -> {
                        primaryColor
                    }
                    2, 3 -> {
                        primaryColor
                    }
                    else -> {
                        0
                    }
                }
            )

            val backgroundColorDisabled = getColor(
                1,
                when (variant) {
                    0, 1 -> {
                        outlineColor
                    }
                    2, 3 -> {
                        disabledColor
                    }
                    else -> {
                        0
                    }
                }
            )

            // Assigned to the field, while the local textColor above becomes the enabled colour.
            this@PSButton.textColor = getColor(2, theme.disabledColor)
            this@PSButton.backgroundColorDisabled = backgroundColorDisabled

            /**Set default Icon*/
            icon = fallbackArrays.firstOrNull { it.hasValue(7) }?.getDrawable(7)
            // Local copy used below for the tint and the reserved icon size.
            val icon = this@PSButton.icon

            iconPosition = getInt(8, 0)
            iconPadding = getDimension(iconPadding, 10)
            iconWidth = getDimension(iconWidth, 12)
            iconHeight = getDimension(iconHeight, 9)

            // Transparent acts as the "not set" value, so a tint is applied only when the
            // attribute gives another colour.
            val iconTint = getColor(11, Color.TRANSPARENT)
            if (iconTint != Color.TRANSPARENT) {
                icon?.run {
                    setTint(iconTint)
                }
            }
            setGravity(Gravity.CENTER)

            includeFontPadding = false
            val background = createBackground(
                variant,
                size,
                rounded,
                cornerRadius,
                backgroundColor,
                backgroundColorDisabled
            )
            setBackground(background)

            // The disabled entry comes first because the first matching state wins; the empty
            // array matches every other state.
            val buttonColorState = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(this@PSButton.textColor, textColor)
            )
            setTextColor(buttonColorState)

            /** Update disabled icon with correct disabled color */
            updateDisabledIcon()

            var dmHeight: Int
            var dmWidth: Int
            var minWidth: Int
            when (this@PSButton.size) {
                0 -> {
                    dmHeight = this@PSButton.resources.getDimensionPixelSize(2131166256)
                    dmWidth = this@PSButton.resources.getDimensionPixelSize(2131166255)
                    textSize = this@PSButton.resources.getDimension(2131166257)
                    minWidth = this@PSButton.resources.getDimensionPixelSize(2131166254)
                }
                1 -> {
                    dmHeight = this@PSButton.resources.getDimensionPixelSize(2131166265)
                    dmWidth = this@PSButton.resources.getDimensionPixelSize(2131166264)
                    textSize = this@PSButton.resources.getDimension(2131166266)
                    minWidth = this@PSButton.resources.getDimensionPixelSize(2131166263)
                }
                2 -> {
                    dmHeight = this@PSButton.resources.getDimensionPixelSize(2131166269)
                    dmWidth = this@PSButton.resources.getDimensionPixelSize(2131166268)
                    textSize = this@PSButton.resources.getDimension(2131166270)
                    minWidth = this@PSButton.resources.getDimensionPixelSize(2131166267)
                }
                3 -> {
                    dmHeight = this@PSButton.resources.getDimensionPixelSize(2131166274)
                    dmWidth = this@PSButton.resources.getDimensionPixelSize(2131166273)
                    textSize = this@PSButton.resources.getDimension(2131166275)
                    minWidth = this@PSButton.resources.getDimensionPixelSize(2131166272)
                }
                else -> {
                    dmHeight = 0
                    dmWidth = 0
                    minWidth = 0
                }
            }

            // Runs after updateDisabledIcon so the new disabled copy also gets its bounds.
            updateIconBounds()

            // With an icon 24 wide and a 4 gap, 28 pixels are added to the start or end padding on
            // top of the size-based horizontal padding.
            val iconSize = if (icon == null) 0 else (iconWidth + iconPadding).toInt()
            iconReservedSize = iconSize

            // Only positions 0 and 1 set padding; other values keep the view's existing padding.
            when (iconPosition) {
                0 -> {
                    setPadding(dmWidth + iconSize,
                        dmHeight,
                        dmWidth,
                        dmHeight)
                }
                1 -> {
                    setPadding(dmWidth,
                        dmHeight,
                        dmWidth + iconSize,
                        dmHeight)
                }
            }
            // Min width of view
            setMinimumWidth(minWidth)
            // Font size of text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            } finally {
                // Recycled in finally so the attribute arrays are released even if reading a value
                // throws.
                recycle()
            }
        }
    }

    /** Set background according to desired variant  */
    private fun createBackground(variant: Int, size: Int, rounded: Int, cornerRadius: Float, enabledBackgroundColor: Int, disabledBackgroundColor: Int)=
        StateListDrawable().apply {
            // Precedence: rounded equal to 1 overrides an explicit cornerRadius, which overrides
            // the size-based default; size 0 and unknown sizes share the last default.
            val usedCornerRadius = when {
                rounded == 1 -> {
                    this@PSButton.resources.getDimension(2131166259)
                }

                cornerRadius > 0 -> {
                    cornerRadius
                }
                else -> {
                    val dm = when (size) {
                        1 -> {
                            this@PSButton.resources.getDimension(2131166260)
                        }

                        2 -> {
                            this@PSButton.resources.getDimension(2131166261)
                        }

                        3 -> {
                            this@PSButton.resources.getDimension(2131166262)
                        }

                        else -> {
                            this@PSButton.resources.getDimension(2131166258)
                        }
                    }
                    dm
                }
            }
            // The disabled state is added first; the empty state list after it matches anything,
            // so adding it first would hide the disabled shape.
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                createShape(usedCornerRadius, variant, disabledBackgroundColor)
            )
            addState(
                intArrayOf(),
                createShape(usedCornerRadius, variant, enabledBackgroundColor)
            )
        }

    private fun createShape(cornerRadius: Float, variant: Int, color: Int)= GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = cornerRadius
        // Variants 0 and 1 are filled with the colour; variant 2 draws only a stroke in that
        // colour.
        when (variant) {
            0, 1 -> {
                setColor(color)
            }
            2 -> {
                this.setStroke(this@PSButton.resources.getDimensionPixelSize(2131166271), color)
            }
        }
    }

    /**
     * Rebuilds the whole drawable from the stored fields, since only the enabled colour changes.
     */
    override fun setBackgroundColor(color: Int) {
        // The stored disabled background colour is kept for the disabled state.
        setBackground(createBackground(this.variant, this.size, this.rounded, this.cornerRadius, color, this.backgroundColorDisabled))
    }

    fun setIcon(icon: Drawable?) {
        this.icon = icon
        // Creates the disabled copy before bounds are applied, so both drawables receive them.
        updateDisabledIcon()
        updateIconBounds()
        val newReservedSize = if (icon == null) 0 else (iconWidth + iconPadding).toInt()
        // Adjusting by the difference keeps any padding set since construction; replacing a
        // 28-pixel icon with null gives delta -28.
        val delta = newReservedSize - iconReservedSize
        iconReservedSize = newReservedSize
        when (iconPosition) {
            0 -> setPadding(paddingLeft + delta, paddingTop, paddingRight, paddingBottom)
            1 -> setPadding(paddingLeft, paddingTop, paddingRight + delta, paddingBottom)
        }
        requestLayout()
        invalidate()
    }

    fun setIconTint(color: Int) {
        // Only the enabled icon is tinted; the disabled copy keeps its own tint.
        icon?.setTint(color)
        invalidate()
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        // A null drawable from the lookup clears the icon through the same path.
        setIcon(AppCompatResources.getDrawable(context, iconRes))
    }
}
