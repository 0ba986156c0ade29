package com.ps.common.components.internal

import com.ps.common.components.checkbox.PSCheckBox

/** Converts dp to px (pixels)*/
internal fun PSCheckBox.dpToPx(dp: Float): Float {
    // For example, 8 dp at density 2.0 gives 16 px. The result is not rounded.
    return dp * resources.displayMetrics.density
}
