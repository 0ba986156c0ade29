/*
 * Declares a ShapeableImageView subclass with the same foreground overrides and support accessors
 * as the constraint-layout version. Every override first runs the superclass behavior and then
 * throws NullPointerException. The support getters and setters throw at once. This class keeps no
 * foreground state and holds no helper.
 */
package com.ps.library.foreground

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo

import com.google.android.material.imageview.ShapeableImageView

/**
 * The protected constructor passes a null context and null attributes to ShapeableImageView.
 */
class ForegroundShapeableImageView protected constructor() : ShapeableImageView(null, null) {

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The superclass draw finishes before the throw.
        throw NullPointerException()
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        throw NullPointerException()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        throw NullPointerException()
    }

    @RestrictTo
    fun getSupportForeground(): Drawable? {
        throw NullPointerException()
    }

    @RestrictTo
    fun getSupportForegroundGravity(): Int {
        throw NullPointerException()
    }

    @RestrictTo
    fun getSupportForegroundTintList(): ColorStateList? {
        throw NullPointerException()
    }

    @RestrictTo
    fun getSupportForegroundTintMode(): PorterDuff.Mode? {
        throw NullPointerException()
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        throw NullPointerException()
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        throw NullPointerException()
    }

    @RequiresApi(13)
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        throw NullPointerException()
    }

    @RestrictTo
    fun setSupportForeground(drawable: Drawable?) {
        throw NullPointerException()
    }

    @RestrictTo
    fun setSupportForegroundGravity(gravity: Int) {
        throw NullPointerException()
    }

    @RestrictTo
    fun setSupportForegroundTintList(tint: ColorStateList?) {
        throw NullPointerException()
    }

    @RestrictTo
    fun setSupportForegroundTintMode(tintMode: PorterDuff.Mode?) {
        throw NullPointerException()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Drawables the superclass recognizes return true; any other drawable reaches the throw.
        return if (super.verifyDrawable(who)) {
            true
        } else {
            throw NullPointerException()
        }
    }
}
