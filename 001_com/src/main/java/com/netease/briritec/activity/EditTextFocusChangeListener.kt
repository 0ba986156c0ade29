package com.netease.briritec.activity

import android.content.Context
import android.view.View
import android.widget.EditText
import com.ps.framework.utils.UIUtils

/**
 * Focus of a field with a clear button (kind 2: FnOSConfigActivity): the button shows only while
 * the field is focused and not empty, and the field's right padding (48dp, else 16dp) keeps the
 * text clear of it.
 */
class EditTextFocusChangeListener(
    private val editText: EditText,
    private val clearView: View,
    private val context: Context,
    private val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val showClear = hasFocus && (editText.text?.length ?: 0) > 0
        clearView.visibility = if (showClear) View.VISIBLE else View.INVISIBLE
        editText.setPadding(
            editText.paddingLeft,
            editText.paddingTop,
            UIUtils.dp2px(context, if (showClear) 48F else 16F),
            editText.paddingBottom
        )
    }
}
