@file:JvmName("ViewKt")

package com.ps.login.ext

import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

@Suppress("UNUSED")
fun EditText.showKeyboard() {
    // Focus first so the input method attaches to this field; a missing InputMethodManager is
    // skipped.
    requestFocus()
    ContextCompat.getSystemService(context, InputMethodManager::class.java)?.showSoftInput(this, 0)
}

@Suppress("UNUSED")
fun TextView.applyStroke() {
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = dpToPx(0.64f)
}

/**
 * Scales by display density, e.g. 0.64 dp at density 2.0 gives 1.28 px.
 */
fun View.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}
