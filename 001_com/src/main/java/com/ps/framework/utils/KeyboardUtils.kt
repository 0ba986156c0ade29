package com.ps.framework.utils

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

/** Closes the soft keyboard of a view's window; both names are called. */
object KeyboardUtils {
    @JvmStatic
    fun hideSoftInput(view: View) {
        ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(view: View) = hideSoftInput(view)
}
