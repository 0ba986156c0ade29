/*
 * Extends ShapeableConstraintLayout with a foreground drawn through ForegroundHelper when the
 * platform foreground is not used, plus an optional mask pass. The constructor decides once
 * whether to use the native foreground. If it does not, the constructor reads the four foreground
 * attributes into the helper. On that non-native path only, each View override passes its event
 * (draw, hotspot, state, RTL direction, visibility, drawable check) on to the helper's single
 * foreground drawable. The support properties read and write the helper's state directly.
 */
package com.ps.library.foreground

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.appcompat.widget.TintTypedArray
import androidx.core.graphics.drawable.DrawableCompat

import com.ps.library.R
import com.ps.library.shapeable.ShapeableConstraintLayout

/**A [ShapeableConstraintLayout] that supports foregrounds for API levels less than 23.*/
@SuppressLint("CustomViewStyleable")
class ForegroundShapeableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ShapeableConstraintLayout(context, attrs, 0) {

    /**
     * Built with this before init runs; the helper only stores the reference at that point.
     */
    private val foregroundHelper = ForegroundHelper(this)
    /**
     * Read from the first attribute of dialogStyleableIds; when true, draw ends by painting
     * maskPath with clearPaint after everything else.
     */
    val useMask: Boolean

    init {
        // The native foreground is used only when both the device and the app's target SDK are at
        // least M (API 23); running on API 21, or targeting 22, takes the helper path.
        foregroundHelper.useNativeForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
        if (!foregroundHelper.useNativeForeground) {
            // Two arrays read the same attributes: the plain one answers hasValue and the
            // integers, while the TintTypedArray resolves the drawable and the color state list.
            val typedArray = context.obtainStyledAttributes(attrs, ForegroundHelper.foregroundAttrs, 0, 0)
            val tintTypedArray = TintTypedArray.obtainStyledAttributes(context, attrs, ForegroundHelper.foregroundAttrs, 0, 0)
            if (typedArray.hasValue(0)) {
                foregroundHelper.setForeground(tintTypedArray.getDrawable(0))
            }
            if (typedArray.hasValue(1)) {
                foregroundHelper.setForegroundGravity(typedArray.getInt(1, 0))
            }
            if (typedArray.hasValue(2)) {
                // A value the parser does not map yields null, which is still stored and still
                // raises hasTintMode.
                foregroundHelper.setForegroundTintMode(MoreDrawableCompat.parseTintMode(typedArray.getInt(2, -1), null))
            }
            if (typedArray.hasValue(3)) {
                foregroundHelper.setForegroundTintList(tintTypedArray.getColorStateList(3))
            }
            // The wrapper holds its own array, so both are released.
            typedArray.recycle()
            tintTypedArray.recycle()
        }
        // Read on both paths, after the foreground attributes.
        val dialogTypedArray = context.obtainStyledAttributes(attrs, R.styleable.dialogStyleableIds, 0, 0)
        useMask = dialogTypedArray.getBoolean(0, false)
        dialogTypedArray.recycle()
    }

    override fun draw(canvas: Canvas) {
        // super.draw runs first, so the foreground is painted over the background and children.
        super.draw(canvas)
        if (!foregroundHelper.useNativeForeground) {
            with(foregroundHelper) {
                val parent = view
                val foregroundInfo = foregroundInfo
                val drawable = foregroundInfo?.drawable
                foregroundInfo?.apply {
                    drawable?.apply {
                        val fixedForegroundBounds = overlayBounds
                        val fixedDrawableBounds = drawableBounds
                        fixedForegroundBounds.set(0, 0, parent.width, parent.height)
                        // Places a drawable of intrinsic size inside the view's full rectangle.
                        // Example: a 200x100 view with a 40x40 drawable and BOTTOM|END gravity in
                        // LTR gives bounds (160,60,200,100); with the default FILL the bounds are
                        // (0,0,200,100).
                        Gravity.apply(gravity, intrinsicWidth, intrinsicHeight, fixedForegroundBounds, fixedDrawableBounds, parent.layoutDirection)
                        bounds = fixedDrawableBounds
                        draw(canvas)
                    }
                }
            }
        }
        // Runs on both paths and after the foreground, so the mask pass comes last.
        if (useMask) {
            canvas.drawPath(maskPath, clearPaint)
        }
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        if (!foregroundHelper.useNativeForeground) {
            with(foregroundHelper) {
                val foregroundInfo = foregroundInfo
                val drawable = foregroundInfo?.drawable
                foregroundInfo?.apply {
                    // Passes the touch point on, so that a hotspot-aware foreground such as a
                    // ripple starts at the touch.
                    drawable?.setHotspot(x, y)
                }
            }
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        with(foregroundHelper) {
            val view = view
            if (!useNativeForeground) {
                val drawableState = view.drawableState
                val foregroundInfo = foregroundInfo
                val drawable = foregroundInfo?.drawable
                foregroundInfo?.apply {
                    if (drawable != null && drawable.isStateful) {
                        // setState returns true only when the drawable's look changed, which
                        // limits invalidate to real changes.
                        if (drawable.setState(drawableState)) {
                            view.invalidate()
                        }
                    }
                }
            }
        }
    }

    /**The drawable to use as the foreground image.*/
    @get:RestrictTo
    @set:RestrictTo
    var supportForeground: Drawable?
        get() {
            return foregroundHelper.foregroundInfo?.drawable
        }
        set(drawable) {
            // Also works on the native path, but there the stored state is ignored by draw and the
            // other overrides.
            foregroundHelper.setForeground(drawable)
        }

    /**The gravity to apply to the foreground.*/
    @get:RestrictTo
    @set:RestrictTo
    var supportForegroundGravity: Int
        get() {
            val foregroundInfo = foregroundHelper.foregroundInfo
            // With no foreground state yet, reports TOP|START rather than the FILL default a new
            // ForegroundInfo would hold.
            return foregroundInfo?.gravity ?: Gravity.TOP or Gravity.START
        }
        set(gravity) {
            foregroundHelper.setForegroundGravity(gravity)
        }

    /**The tint that will be applied to the foreground.*/
    @get:RestrictTo
    @set:RestrictTo
    var supportForegroundTintList: ColorStateList?
        get() {
            // Returns the stored list even when no drawable has been set.
            return foregroundHelper.foregroundInfo?.tintInfo?.tintList
        }
        set(tint) {
            foregroundHelper.setForegroundTintList(tint)
        }

    /**The blend mode to use with the foreground tint.*/
    @get:RestrictTo
    @set:RestrictTo
    var supportForegroundTintMode: PorterDuff.Mode?
        get() {
            return foregroundHelper.foregroundInfo?.tintInfo?.tintMode
        }
        set(tintMode) {
            foregroundHelper.setForegroundTintMode(tintMode)
        }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        if (!foregroundHelper.useNativeForeground) {
            val foregroundInfo = foregroundHelper.foregroundInfo
            val drawable = foregroundInfo?.drawable
            if (drawable != null) {
                // Skips any state-transition animation the foreground is running.
                drawable.jumpToCurrentState()
            }
        }
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        if (!foregroundHelper.useNativeForeground) {
            val foregroundInfo = foregroundHelper.foregroundInfo
            val drawable = foregroundInfo?.drawable
            foregroundInfo?.apply {
                drawable?.apply {
                    // Keeps the drawable's direction in step, so auto-mirrored drawables flip;
                    // draw passes the direction to Gravity.apply separately.
                    DrawableCompat.setLayoutDirection(this, layoutDirection)
                }
            }
        }
    }

    @RequiresApi(13)
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!foregroundHelper.useNativeForeground) {
            val foregroundInfo = foregroundHelper.foregroundInfo
            val drawable = foregroundInfo?.drawable
            // setVisible is called only when the value differs, and restart false leaves a running
            // animation where it is.
            if (drawable != null && isVisible != drawable.isVisible) {
                drawable.setVisible(isVisible, false)
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return if (super.verifyDrawable(who)) {
            true
        } else if (!foregroundHelper.useNativeForeground) {
            val foregroundInfo = foregroundHelper.foregroundInfo
            // Returning true for the foreground lets its invalidateSelf calls, routed through the
            // callback set in setForeground, redraw this view.
            foregroundInfo != null && foregroundInfo.drawable == who
        } else {
            false
        }
    }
}
