/*
 * View helpers for login screens: showing the keyboard on a focused field, bold-looking text from
 * a stroked fill, density conversion and a sideways shake. The stroke width and the shake distance
 * both go through dpToPx.
 */
@file:JvmName("ViewKt")

package com.ps.login.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

@Suppress("UNUSED")
fun EditText.showKeyboard() {
    requestFocus()
    ContextCompat.getSystemService(context, InputMethodManager::class.java)?.showSoftInput(this, 0)
}

@Suppress("UNUSED")
fun TextView.applyStroke() {
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = dpToPx(0.64f)
}

fun View.dpToPx(dp: Float): Float {
    // Scales by the screen density, for example 0.64dp at density 3.0 gives 1.92px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

/** Shakes the view sideways (a hint that it needs attention), then runs [onEnd]. */
fun View.shakeHorizontal(onEnd: () -> Unit) {
    val offset = dpToPx(6f)
    // The keyframes end at 0, so the view finishes where it began; at density 2.0 the swing is
    // ±12px.
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, -offset, offset, -offset, offset, 0f).apply {
        duration = 300L
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        start()
    }
}
