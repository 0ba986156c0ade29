/*
 * Draws a check box as a text view with a square or round indicator painted into extra padding on
 * one side of the text. The constructor reads styled attributes, builds the stroke and fill
 * drawables and shifts the padding so the text clears the indicator. setChecked, setIndeterminate
 * and performClick all go through updateState, which records the previous state and either redraws
 * or animates statePosition from 0 to 1 or back. onMeasure builds a StaticLayout and sets the
 * drawable bounds, and onDraw depends on both when it places the indicator and fades and scales
 * the marks by statePosition.
 */
package com.ps.common.components.checkbox

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.ps.common.components.R
import com.ps.common.components.internal.dpToPx
import com.ps.common.components.theme.PSTheme
import com.ps.common.components.theme.obtainComponentStyle

import kotlin.math.max
import kotlin.math.roundToInt

class PSCheckBox(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {

    /**
     * Reference size for the mark coordinates; scaleToIndicator maps coordinates given against
     * this 16 dp square onto the actual indicatorSize.
     */
    private val baseSize = dpToPx(16f)
    private val checkPaint = Paint()
    private val indeterminatePaint = Paint()

    private lateinit var indicatorStrokeIcon: GradientDrawable
    private lateinit var indicatorFillIcon: GradientDrawable
    private var indicatorGap = dpToPx(5f)
    private var indicatorSize = baseSize

    private var strokeWidth = dpToPx(1.5f)
    private var textLayout: StaticLayout? = null
    private var cornerRadius = dpToPx(4f)
    private var gravity = Gravity.CENTER

    /**
     * The state before the latest updateState; onDraw compares it with the current state to decide
     * which mark fades in.
     */
    private var oldChecked = false
    private var oldIndeterminate = false
    /**
     * Animation progress from 0 (unchecked look) to 1 (checked look); it drives fill alpha, mark
     * alpha and mark scale together.
     */
    private var statePosition = 0f

    private var checked = false

    private var indeterminate = false

    private var animator: ValueAnimator? = null

    init {
        isClickable = true
        checkPaint.style = Paint.Style.STROKE
        checkPaint.strokeCap = Paint.Cap.ROUND
        checkPaint.strokeJoin = Paint.Join.ROUND
        indeterminatePaint.style = Paint.Style.STROKE
        indeterminatePaint.strokeCap = Paint.Cap.ROUND
        indeterminatePaint.strokeJoin = Paint.Join.ROUND

        oldChecked = checked
        oldIndeterminate = indeterminate
        statePosition = if (checked) 1f else 0f

        val style = obtainComponentStyle(attrs, 0, R.styleable.PSCheckBox, 7)
        try {
            val theme = PSTheme(style.themeArray)
            val primaryColor = theme.primaryColor
            // A true indeterminate attribute forces checked, so indeterminate is never true while
            // checked is false.
            val indeterminateAttr = style.getBoolean(3, indeterminate)
            (style.getBoolean(0, checked) || indeterminateAttr).also {
                checked = it
                indeterminate = it && indeterminateAttr
                if (it) statePosition = 1f
            }
            indicatorSize = style.getDimension(indicatorSize, 9)
            strokeWidth = style.getDimension(strokeWidth, 11)
            val markType = style.getInt(8, 0)
            cornerRadius = style.getDimension(cornerRadius, 5)
            indicatorGap = style.getDimension(indicatorGap, 7)
            gravity = style.getInt(6, gravity)
            val fillColor =
                style.getColor(4, primaryColor)
            val strokeColor = style.getColor(
                10,
                primaryColor
            )
            GradientDrawable().apply {
                // Only a mark type of 1 gives a circle; every other value gives a rounded
                // rectangle.
                if (markType == 1) {
                    shape = GradientDrawable.OVAL
                } else {
                    shape = GradientDrawable.RECTANGLE
                    setCornerRadius(this@PSCheckBox.cornerRadius)
                }
                setStroke(strokeWidth.toInt(), strokeColor)
                setCornerRadius(this@PSCheckBox.cornerRadius)
            }.also { indicatorStrokeIcon = it }

            GradientDrawable().apply {
                if (markType == 1) {
                    shape = GradientDrawable.OVAL
                } else {
                    shape = GradientDrawable.RECTANGLE
                    setCornerRadius(this@PSCheckBox.cornerRadius)
                }
                setColor(fillColor)
            }.also { indicatorFillIcon = it }

            val checkColor =
                style.getColor(1, theme.textColor)
            val checkWidth = style.getDimension(dpToPx(1.05f), 2)
            checkPaint.color = checkColor
            checkPaint.strokeWidth = checkWidth
            indeterminatePaint.color = checkColor
            indeterminatePaint.strokeWidth = checkWidth
        } finally {
            style.recycle()
        }
        // The low nibble of gravity selects the horizontal side of the indicator: 2 puts it at the end
        val hgVal = gravity and 0xf
        if (hgVal == 2) {
            val padding = paddingEnd + indicatorSize + indicatorGap
            setPadding(paddingStart, paddingTop, padding.roundToInt(), paddingBottom)
        } else {
            val padding = paddingStart + indicatorSize + indicatorGap
            setPadding(padding.roundToInt(), paddingTop, paddingEnd, paddingBottom)
        }
    }

    /**
     * Pressed feedback is given by dimming the whole view to 40 percent opacity.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        alpha = if (pressed) .4f else 1f
    }

    /**
     * The stored state is normalised so indeterminate implies checked; a redraw or animation only
     * starts when an argument differs from the previous stored value.
     */
    private fun updateState(indeterminateNew: Boolean, checkedNew: Boolean) {
        oldChecked = checked

        oldIndeterminate = indeterminate

        val checked = checkedNew || indeterminateNew
        this.checked = checked
        this.indeterminate = checked && indeterminateNew
        if (oldIndeterminate != indeterminateNew || oldChecked != checkedNew) {
            setStateInternal(checked)
        }
    }

    /**
     * Moving between two checked looks (check to dash or back) only needs a redraw, because the
     * fill stays full. Otherwise the view animates over 150 ms when attached and laid out, and
     * jumps straight to 0 or 1 before that, for example during inflation.
     */
    private fun setStateInternal(newState: Boolean) {
        if (oldChecked && newState) {
            invalidate()
        } else {
            if (windowToken != null && isLaidOut) {
                val toPosition = if (newState) 1f else 0f
                ValueAnimator.ofFloat(statePosition, toPosition).apply {
                    addUpdateListener {
                        setStatePosition(it.animatedValue as Float)
                    }
                    duration = 150
                    start()
                }.also { animator = it }
            } else {
                animator?.cancel()
                setStatePosition(if (newState) 1f else 0f)
            }
        }
    }

    private fun setStatePosition(position: Float) {
        statePosition = position
        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val strokeIcon = indicatorStrokeIcon
        // The fill drawable is only given the new state when the stroke drawable reported a
        // change.
        if (strokeIcon.isStateful) {
            val stroke = strokeIcon.setState(drawableState)
            val fillIcon = indicatorFillIcon
            if (stroke && fillIcon.isStateful) {
                if (fillIcon.setState(drawableState)) invalidate()
            }
        }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        indicatorStrokeIcon.jumpToCurrentState()
        indicatorFillIcon.jumpToCurrentState()
    }

    /**
     * Relies on onMeasure having set the drawable bounds and textLayout. The text is drawn last by
     * super.onDraw, so it appears above the indicator.
     */
    override fun onDraw(canvas: Canvas) {
        // Our indicatorOffsets are the left/top starting co-ordinates
        val indicatorOffsetX = getIndicatorOffsetX()
        val indicatorOffsetY = getIndicatorOffsetY()

        // The outline is hidden once fully checked, because the opaque fill covers the same area.
        if (statePosition != 1f) {
            indicatorStrokeIcon.draw(canvas)
        }
        indicatorFillIcon.apply {
            alpha = (255 * statePosition).toInt()
            draw(canvas)
        }

        val save = canvas.save()
        try {
            // The mark grows from 32 percent to full size around the indicator centre; at
            // statePosition 0.5 the scale is 0.66 and the fill alpha is 127.
            val scale = 0.32f + (1f - 0.32f) * statePosition
            canvas.scale(
                scale, scale,
                (indicatorSize / 2) + indicatorOffsetX, (indicatorSize / 2) + indicatorOffsetY
            )
            // Switching between check and dash while staying checked shows the new mark at once at
            // full opacity, because statePosition stays at 1.
            if (oldChecked && checked) {
                if (indeterminate) {
                    checkPaint.alpha = 0
                    indeterminatePaint.alpha = 255
                } else {
                    checkPaint.alpha = 255
                    indeterminatePaint.alpha = 0
                }
                drawCheckMark(canvas, indicatorOffsetX, indicatorOffsetY)
                drawIndeterminateMark(canvas, indicatorOffsetX, indicatorOffsetY)
            } else if (oldIndeterminate != indeterminate) {
                indeterminatePaint.alpha = (255 * statePosition).toInt()
                drawIndeterminateMark(canvas, indicatorOffsetX, indicatorOffsetY)
            } else if (oldChecked != checked) {
                checkPaint.alpha = (255 * statePosition).toInt()
                drawCheckMark(canvas, indicatorOffsetX, indicatorOffsetY)
            }
        } finally {
            canvas.restoreToCount(save)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The layout is rebuilt on every measure so the first and last line heights used by
        // getIndicatorOffsetY match the current text and width.
        textLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder
                .obtain(text, 0, text.length, paint, measuredWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .setMaxLines(if (maxLines == -1) Int.MAX_VALUE else maxLines)
                .apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setJustificationMode(justificationMode)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        setUseLineSpacingFromFallbacks(isFallbackLineSpacing)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setTextDirection(textDirectionHeuristic)
                    }
                }.build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(
                text,
                paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includeFontPadding
            )
        }
        // GradientDrawable centres its stroke on the bounds, so the bounds are inset by half the
        // stroke width to keep the stroke inside the indicator square; a 3 px stroke gives a 1.5
        // px inset on each side.
        val offset = strokeWidth / 2
        val indicatorOffsetX = getIndicatorOffsetX()
        val indicatorOffsetY = getIndicatorOffsetY()

        indicatorStrokeIcon.setBounds(
            (indicatorOffsetX + offset).roundToInt(),
            (indicatorOffsetY + offset).roundToInt(),
            (indicatorOffsetX + indicatorSize - offset).roundToInt(),
            (indicatorOffsetY + indicatorSize - offset).roundToInt(),
        )
        indicatorFillIcon.setBounds(
            (indicatorOffsetX + offset).roundToInt(),
            (indicatorOffsetY + offset).roundToInt(),
            (indicatorOffsetX + indicatorSize - offset).roundToInt(),
            (indicatorOffsetY + indicatorSize - offset).roundToInt(),
        )
        // With text the view is at least as tall as the indicator; with no text the height is
        // exactly the indicator size.
        val height = if (text.isNotEmpty()) {
            max(this.measuredHeight, indicatorSize.roundToInt())
        } else indicatorSize.roundToInt()

        setMeasuredDimension(measuredWidth, height)
    }

    /**
     * This undoes the padding added in the constructor. With start padding originally 0,
     * indicatorSize 32 px and gap 10 px, paddingStart is 42 and the offset is 0. On the end side
     * the result is measuredWidth minus the original end padding minus indicatorSize.
     */
    private fun getIndicatorOffsetX(): Float {
        val hgVal = gravity and 0xf
        return if (hgVal == 2) {
            measuredWidth - (paddingEnd - indicatorSize - indicatorGap) - indicatorSize
        } else paddingStart - indicatorSize - indicatorGap
    }

    private fun getIndicatorOffsetY(): Float {
        // The high nibble of gravity selects the vertical placement: 32 bottom, 128 centered,
        // anything else aligns the indicator with the first text line
        val vgVal = gravity and 0xf0
        return when (vgVal) {
            32 -> {
                val lastLineHeight = getLastLineHeight()
                // Centres the indicator on the last line from below. With measuredHeight 100,
                // indicatorSize 32, a 40 px last line and bottom padding 0, the offset is 100 − 32
                // − 4 = 64.
                measuredHeight - indicatorSize - (lastLineHeight - indicatorSize)
                    .coerceAtLeast(0f) / 2f - paddingBottom
            }

            128 -> {
                (measuredHeight - indicatorSize) / 2
            }

            else -> {
                val spacingExtra = if (lineCount > 1) lineSpacingExtra else 0f
                val spacingMultiplier = if (lineCount > 1) lineSpacingMultiplier else 1f
                // Removes the line spacing that multi-line layouts add to the first line, so a
                // wrapped first line is treated like a single line.
                val bubbleHeight = (getFirstLineHeight() - spacingExtra) / spacingMultiplier
                // Nudges the indicator by a quarter of the gap between baseline and line bottom.
                // For a 40 px line with baseline 30 and indicatorSize 32, the offset is 2.5 and
                // the result is 6.5 plus paddingTop.
                val offset = (bubbleHeight - (textLayout?.getLineBaseline(0) ?: 0)) / 4
                ((bubbleHeight - indicatorSize) / 2f + offset).coerceAtLeast(0f) + paddingTop
            }
        }
    }

    /**
     * Returns 0 before the first measure or for empty text, so the first-line alignment then
     * reduces to paddingTop.
     */
    private fun getFirstLineHeight(): Float {
        textLayout ?: return 0f
        if (text.isNotEmpty()) {
            return textLayout!!.run { getLineBottom(0) - getLineTop(0) }.toFloat()
        }
        return 0f
    }

    private fun getLastLineHeight(): Float {
        textLayout ?: return 0f
        if (text.isNotEmpty()) {
            // This is the index of the last line, which shadows the view's own lineCount inside
            // this method.
            val lineCount = textLayout!!.lineCount - 1
            return textLayout!!.run { getLineBottom(lineCount) - getLineTop(lineCount) }.toFloat()
        }
        return 0f
    }

    /**
     * Scales by the ratio of the converted coordinate to baseSize, so the marks grow with
     * indicatorSize; at the default size, where indicatorSize equals baseSize, coordinates come
     * back unchanged.
     */
    private fun scaleToIndicator(sizeDp: Float): Float {
        return dpToPx(sizeDp) / baseSize * indicatorSize
    }

    /**
     * Two strokes meet at the lower vertex (6.374, 11.25) on the 16-unit grid: a long one rising
     * to the right and a short one rising to the left.
     */
    private fun drawCheckMark(canvas: Canvas, offsetX: Float, offsetY: Float) {
        canvas.drawLine(
            offsetX + scaleToIndicator(12.332f),
            offsetY + scaleToIndicator(5.293f),
            offsetX + scaleToIndicator(6.374f),
            offsetY + scaleToIndicator(11.25f),
            checkPaint
        )
        canvas.drawLine(
            offsetX + scaleToIndicator(6.374f),
            offsetY + scaleToIndicator(11.25f),
            offsetX + scaleToIndicator(3.665f),
            offsetY + scaleToIndicator(8.542f),
            checkPaint
        )
    }

    /**
     * The dash is a horizontal line at the vertical centre of the indicator, spanning the same
     * width range as the check mark.
     */
    private fun drawIndeterminateMark(canvas: Canvas, offsetX: Float, offsetY: Float) {
        canvas.drawLine(
            offsetX + scaleToIndicator(4.21f),
            offsetY + indicatorSize / 2f,
            offsetX + scaleToIndicator(11.793f),
            offsetY + indicatorSize / 2f,
            indeterminatePaint
        )
    }

    /**
     * Passes the current indeterminate flag through, so checking while indeterminate keeps the
     * dash, and unchecking also clears indeterminate.
     */
    fun setChecked(checked: Boolean) {
        updateState(indeterminate, checked)
    }

    /** The checked state as a property (the login pages read and set it). */
    var isChecked: Boolean
        get() = checked
        /**
         * The JVM name keeps the property setter from clashing with the setChecked(Boolean)
         * method, which has the same signature.
         */
        @JvmName("updateChecked") set(value) = setChecked(value)

    /**
     * Setting this true also checks the box; setting it false leaves the box checked if it was
     * checked.
     */
    fun setIndeterminate(indeterminate: Boolean) {
        updateState(indeterminate, checked)
    }

    /**
     * Tapping an indeterminate box clears the dash but keeps it checked; otherwise the tap toggles
     * checked. The state is updated before super.performClick, so click listeners see the new
     * value.
     */
    override fun performClick(): Boolean {
        when {
            indeterminate && checked -> setIndeterminate(false)
            else -> setChecked(!checked)
        }
        return super.performClick()
    }

    /**
     * The fields are restored directly rather than through updateState, so no animation runs; the
     * keys must match those written in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable("super_state", Parcelable::class.java)
            } else @Suppress("DEPRECATION") state.getParcelable("super_state")
            super.onRestoreInstanceState(superState)
            this.checked = state.getBoolean("is_checked", false)
            this.indeterminate = state.getBoolean("is_indeterminate", false)
            this.oldChecked = state.getBoolean("old_checked", false)
            this.oldIndeterminate = state.getBoolean("old_indeterminate", false)
            this.statePosition = state.getFloat("state_position", 0f)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The previous state and statePosition are saved along with the current state, so onDraw picks
     * the same mark branch after restoration.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return Bundle().apply {
            putParcelable("super_state", superState)
            putBoolean("is_checked", this@PSCheckBox.checked)
            putBoolean("is_indeterminate", this@PSCheckBox.indeterminate)
            putBoolean("old_checked", this@PSCheckBox.oldChecked)
            putBoolean("old_indeterminate", this@PSCheckBox.oldIndeterminate)
            putFloat("state_position", this@PSCheckBox.statePosition)
        }
    }

    companion object
}
