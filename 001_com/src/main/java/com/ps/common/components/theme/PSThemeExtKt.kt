/*
 * Holds view helpers that convert dp to whole pixels and that collect a component's styled
 * attributes into a PSComponentStyle.
 */
package com.ps.common.components.theme

import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.StyleableRes
import com.ps.common.components.R
import com.ps.common.components.toast.PSToastView
import kotlin.math.roundToInt

/** Converts dp to px (pixel) */
internal fun PSToastView.dpToPx(dip: Float): Int {
    val value = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dip,
        resources.displayMetrics
    )
    // Rounds to the nearest pixel; for example, 14 dp at density 2.75 is 38.5, which becomes 39.
    return value.roundToInt()
}

/**
 * Reads [styleable] from [attrs] and, if the components theme sets [styleAttr],
 * also from the style it refers to.
 */
internal fun View.obtainComponentStyle(
    attrs: AttributeSet?,
    defStyleRes: Int,
    @StyleableRes styleable: IntArray,
    @StyleableRes styleAttr: Int?
): PSComponentStyle {
    val themeArray = context.theme.obtainStyledAttributes(R.styleable.PS_Components_Theme)
    val componentArray = context.theme.obtainStyledAttributes(attrs, styleable, 0, defStyleRes)
    val fallbackArrays: Array<TypedArray>
    // styleAttr must be non-null here; when the theme sets it, the style it references becomes a
    // second, lower-priority source.
    if (themeArray.hasValue(styleAttr!!)) {
        val componentStyle = themeArray.getResourceId(styleAttr, 0)
        val styleArray = context.theme.obtainStyledAttributes(componentStyle, styleable)
        // Order matters: PSComponentStyle returns the first array that holds a value, so the
        // view's own attributes win over the theme-referenced style.
        fallbackArrays = arrayOf(componentArray, styleArray)
    } else {
        fallbackArrays = arrayOf(componentArray)
    }
    return PSComponentStyle(themeArray, fallbackArrays)
}
