package com.ps.common.components.typography

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textview.MaterialTextView
import com.ps.common.components.R

import kotlin.math.max

class PSTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialTextView(context, attrs, 0) {
    /** Min height value defined in text style. */
    private var styledMinHeight: Float = -1f

    init {
        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.PSTextView, 0, 0)
        // Index 0 of the PSTextView styleable; -1 marks that no text appearance is set.
        val textAppearanceStyleResId = attr.getResourceId(0, -1)
        styledMinHeight = attr.getDimension(1, styledMinHeight)

        // Min height size defined in text style will not override style defined by view class.
        // Only focused when pre-defined min height is absent.
        if (styledMinHeight == -1f && textAppearanceStyleResId != -1) {
            // Get min height size defined in text appearance style.
            val textAppearanceStyle = context.theme.obtainStyledAttributes(
                textAppearanceStyleResId,
                R.styleable.PSTextAppearance
            )
            styledMinHeight = textAppearanceStyle.getDimension(0, styledMinHeight)
            textAppearanceStyle.recycle()
        }
        attr.recycle();

        // Keeps the larger of the styled value and the existing min height, e.g. styled 48px
        // against 40px gives 48px.
        setMinHeight(max(styledMinHeight.toInt(), minHeight))
    }
}
