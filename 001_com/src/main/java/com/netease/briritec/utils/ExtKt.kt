/*
 * View extensions that animate a background swap or a visibility change, plus Context helpers that
 * read theme attributes. fadeIn and fadeOut store their state in the view tags R.id.fade_in and
 * R.id.fade_out, so a repeated call in the same direction does nothing. Each call sets its own
 * flag and clears the other one. The theme helpers resolve one attribute and recycle the
 * TypedArray before returning.
 */
package com.netease.briritec.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.netease.briritec.R

/**
 * 平滑替换背景
 */
inline fun View.crossfadeBackground(drawable: Drawable) {
    // A view with no background gets a transparent layer, so the TransitionDrawable still has two
    // layers to crossfade.
    val oldBackground = background ?: ColorDrawable(Color.TRANSPARENT)
    val duration = 300

    val td = TransitionDrawable(arrayOf(oldBackground, drawable)).apply {
        isCrossFadeEnabled = true
    }
    background = td
    td.startTransition(duration)
    // Once the fade finishes, the plain target drawable replaces the two-layer TransitionDrawable.
    postDelayed({ background = drawable }, duration.toLong())
}

/**
 * Reads false when the tag is unset or isn't a Boolean.
 */
inline val View.isFadingIn get() = getTag(R.id.fade_in) as? Boolean ?: false

inline val View.isFadingOut get() = getTag(R.id.fade_out) as? Boolean ?: false

inline fun View.fadeIn() {
    if (isFadingIn) return
    // Throws if the view is detached or its parent isn't a ViewGroup.
    val parent = this.parent as ViewGroup
    val fade = Fade()
    fade.duration = 100
    fade.addTarget(this)
    // The transition must begin before the visibility change so that the change is animated as a
    // 100 ms fade.
    TransitionManager.beginDelayedTransition(parent, fade)
    this.visibility = View.VISIBLE
    setTag(R.id.fade_in, true)
    setTag(R.id.fade_out, false)
}

inline fun View.fadeOut() {
    if (isFadingOut) return
    val parent = this.parent as ViewGroup
    val fade = Fade()
    fade.duration = 100
    fade.addTarget(this)
    TransitionManager.beginDelayedTransition(parent, fade)
    this.visibility = View.INVISIBLE
    setTag(R.id.fade_in, false)
    setTag(R.id.fade_out, true)
}

fun Context.getThemeColor(@AttrRes attrResId: Int): Int {
    val a = this.obtainStyledAttributes(intArrayOf(attrResId))
    // Falls back to 0 when the attribute doesn't resolve to a color.
    val color = a.getColor(0, 0)
    a.recycle()
    return color
}

fun Context.getThemeDimension(): Float {
    // Returns 0f if the theme doesn't define dialogCornerSize.
    val a = this.obtainStyledAttributes(intArrayOf(R.attr.dialogCornerSize))
    val dimen = a.getDimension(0, 0f)
    a.recycle()
    return dimen
}
