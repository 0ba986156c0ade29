package com.ps.login.ui.widget

import android.content.Context
import android.view.View
import android.widget.EditText

/**
 * Marks the number field active while its edit text has focus and redraws it, so the underline
 * follows the focus.
 */
class FocusColorListener(
    private val numberEditText: MobileNumberEditText,
    private val editText: EditText,
    private val context: Context
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        numberEditText.isActivated = hasFocus
        numberEditText.invalidate()
    }
}
