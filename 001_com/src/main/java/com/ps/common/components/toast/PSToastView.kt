/*
 * Builds the rounded, elevated text view that a PSToast displays, styled from PS_Components_Theme
 * colors and fixed dp sizes. Its owning toast is attached through psToast. Detaching from the
 * window, or laying out while not visible, posts a PSToastRunnable back to that toast, carrying 1
 * or 0.
 */
package com.ps.common.components.toast

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ps.common.components.R
import com.ps.common.components.theme.PSTheme
import com.ps.common.components.theme.dpToPx

class PSToastView(activity: Activity) :
    AppCompatTextView(activity, null, 0) {
    /**
     * Assigned by the PSToast constructor; while it is null, layout and detach post nothing.
     */
    var psToast: PSToast? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val toast = psToast
        if (toast != null) {
            // Posted rather than run directly, so it executes on the main looper after
            // onDetachedFromWindow has returned.
            toast.handler.post(PSToastRunnable(toast, 1))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val toast = psToast
        if (toast != null) {
            val toastView: View = toast.toastView
            if (toastView.visibility != VISIBLE) {
                toastView.post(PSToastRunnable(toast, 0))
            }
        }
    }

    init {
        // The array is recycled in finally, so it is released even if PSTheme or a setter throws.
        val typedArray = context.theme.obtainStyledAttributes(R.styleable.PS_Components_Theme)
        val theme: PSTheme
        try {
            theme = PSTheme(typedArray)
            gravity = Gravity.CENTER
            setTextColor(theme.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            includeFontPadding = false
            // Fallback line spacing exists only from API 28, which is why the version check is
            // needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isFallbackLineSpacing = false
            }
            // Keeps the current extra spacing and sets a 1.4 multiplier.
            setLineSpacing(lineSpacingExtra, 1.4f)
            AnimationDrawable()
            val backdrop = GradientDrawable().apply {
                cornerRadius = TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        BACKGROUND_RADIUS_DP.toFloat(),
                        resources.displayMetrics
                    )
                setColor(theme.backgroundColor)
            }
            background = backdrop
            elevation =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    BACKGROUND_ELEVATION_DP.toFloat(),
                    resources.displayMetrics
                )
        } finally {
            typedArray.recycle()
        }
        // Each size is rounded to whole pixels; for example, at density 2 the padding is 28 by 16
        // px and the width cap is 600 px.
        val horizontalPaddingPx = dpToPx(HORIZONTAL_PADDING_DP.toFloat())
        val verticalPaddingPx = dpToPx(VERTICAL_PADDING_DP.toFloat())
        maxWidth = dpToPx(MAX_WIDTH_DP.toFloat())
        setPadding(
            horizontalPaddingPx, verticalPaddingPx, horizontalPaddingPx, verticalPaddingPx
        )
    }

    private companion object {
        const val HORIZONTAL_PADDING_DP = 14
        const val VERTICAL_PADDING_DP = 8
        const val BACKGROUND_ELEVATION_DP = 4
        const val BACKGROUND_RADIUS_DP = 8
        const val MAX_WIDTH_DP = 300
    }
}
