/*
 * Keeps the foreground state for a ForegroundShapeableConstraintLayout when the platform
 * foreground is not used. A ForegroundInfo is created on first need and holds the drawable, the
 * gravity, two reusable rectangles and an optional TintInfo. The setters update that state and
 * then ask the owning view to lay out again or redraw. The owning view reads the same state when
 * it draws and when it passes on state, hotspot, visibility and direction changes. Tint is applied
 * again whenever the drawable, tint list or tint mode changes, so a tint set before any drawable
 * is kept and applied once a drawable arrives.
 */
package com.ps.library.foreground

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat

/**Used to implement foreground-related features in {@link ForegroundShapeableConstraintLayout}.*/
class ForegroundHelper(val view: ForegroundShapeableConstraintLayout) {

    /**
     * The has-flags record that a tint list or mode was set, which is not the same as the value
     * being non-null: setting null still raises the flag, and applyTint then passes the null on to
     * the drawable.
     */
    class TintInfo {
        var tintList: ColorStateList? = null
        var tintMode: PorterDuff.Mode? = null

        var hasTintList = false
        var hasTintMode = false
    }

    /**
     * Gravity starts as FILL, so without setForegroundGravity, Gravity.apply in draw stretches the
     * drawable over the whole view; the two rectangles are filled on each draw rather than
     * allocated anew.
     */
    class ForegroundInfo {
        var drawable: Drawable? = null
        var tintInfo: TintInfo? = null
        var gravity = Gravity.FILL
        val overlayBounds = Rect()
        val drawableBounds = Rect()
    }

    /**
     * Set once by the owning view's init; when true, the view's drawing and event overrides ignore
     * the state held here.
     */
    var useNativeForeground = false

    /**
     * Stays null until a setter needs it; setForeground(null) on a null info leaves it null.
     */
    var foregroundInfo: ForegroundInfo? = null

    /**Applies tinting to the current foreground. Does nothing if no foreground is present.*/
    private fun applyTint() {
        if (foregroundInfo != null) {
            foregroundInfo?.apply {
                if (drawable != null) {
                    tintInfo?.apply {
                        if (hasTintList || hasTintMode) {
                            // mutate() comes before tinting so the tint does not spread to other
                            // drawables that share the same constant state; the result is stored
                            // back as the drawable.
                            drawable = drawable!!.mutate().apply {
                                if (hasTintList) {
                                    setTintList(tintList)
                                }
                                if (hasTintMode) {
                                    setTintMode(tintMode)
                                }
                                // A stateful drawable gets the view's current state so that a
                                // state-dependent tint list picks the right color at once.
                                if (isStateful) {
                                    state = view.drawableState
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**Changes the current foreground image to another. Can be null to remove the foreground.*/
    fun setForeground(drawable: Drawable?) {
        if (foregroundInfo == null) {
            // Removing a foreground when none was ever set returns without creating any state.
            if (drawable == null) return
            foregroundInfo = ForegroundInfo()
        }
        foregroundInfo?.apply {
            // Passing the same instance does nothing, so repeated calls neither register it again
            // nor trigger layout.
            if (drawable != this.drawable) {
                // The outgoing drawable is hidden, loses its callback and has its scheduled frames
                // cancelled, so it can no longer invalidate or animate this view.
                this.drawable?.apply {
                    if (view.isAttachedToWindow) {
                        setVisible(false, false)
                    }
                    callback = null
                    view.unscheduleDrawable(this)
                }
                this.drawable = drawable
                drawable?.apply {
                    // Lets draw run even for a layout that paints nothing itself, since the
                    // foreground is painted in draw.
                    view.setWillNotDraw(false)
                    DrawableCompat.setLayoutDirection(this, view.layoutDirection)
                    if (isStateful) {
                        state = view.drawableState
                    }
                    applyTint()
                    if (view.isAttachedToWindow) {
                        // Visible only if the window is visible and the view and all its ancestors
                        // are shown.
                        setVisible(view.windowVisibility == View.VISIBLE && view.isShown, false)
                    }
                    // With the callback set, invalidateSelf and scheduleSelf calls from the
                    // drawable reach this view.
                    callback = view
                }
                view.apply {
                    requestLayout()
                    invalidate()
                }
            }
        }
    }

    /**Changes the gravity of the current foreground.*/
    fun setForegroundGravity(gravity: Int) {
        var fixedGravity = gravity
        if (foregroundInfo == null) {
            foregroundInfo = ForegroundInfo()
        }
        foregroundInfo?.apply {
            // The comparison uses the raw argument. A gravity with no horizontal part gets START,
            // and one with no vertical part gets TOP: Gravity.BOTTOM becomes BOTTOM|START, and 0
            // becomes TOP|START.
            if (this.gravity != fixedGravity) {
                if (fixedGravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                    fixedGravity = fixedGravity or Gravity.START
                }
                if (fixedGravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                    fixedGravity = fixedGravity or Gravity.TOP
                }
                this.gravity = fixedGravity
                view.requestLayout()
            }
        }
    }

    /**Applies a new tint list to the current foreground.*/
    fun setForegroundTintList(tintList: ColorStateList?) {
        // Unlike setForeground, this creates both info objects even when the argument is null.
        if (foregroundInfo == null) {
            foregroundInfo = ForegroundInfo()
        }
        foregroundInfo?.apply {
            if (tintInfo == null) {
                tintInfo = TintInfo()
            }
            tintInfo?.apply {
                this.tintList = tintList
                hasTintList = true
            }
            applyTint()
        }
    }

    /**Sets a new tint mode for the current foreground.*/
    fun setForegroundTintMode(tintMode: PorterDuff.Mode?) {
        if (foregroundInfo == null) {
            foregroundInfo = ForegroundInfo()
        }
        foregroundInfo?.apply {
            if (tintInfo == null) {
                tintInfo = TintInfo()
            }
            tintInfo?.apply {
                this.tintMode = tintMode
                hasTintMode = true
            }
            applyTint()
        }
    }

    /**
     * This order fixes the indices the layout reads: 0 drawable, 1 gravity, 2 tint mode, 3 tint
     * list.
     */
    companion object {
        val foregroundAttrs = intArrayOf(
            android.R.attr.foreground,
            android.R.attr.foregroundGravity,
            android.R.attr.foregroundTintMode,
            android.R.attr.foregroundTint
        )
    }
}
