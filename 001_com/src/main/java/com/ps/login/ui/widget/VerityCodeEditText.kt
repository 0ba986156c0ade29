/*
 * Keeps the code's length cap and its change reports inside the view: init sets numeric input,
 * installs the default cap of six and attaches one watcher, after which setCodeCount may change
 * the cap, and typing or setVerityCode both reach the callback through that watcher.
 */
package com.ps.login.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input of the SMS verification code: digits only, at most [setCodeCount] of them; every change
 * reports the current code to [textChangeCallback].
 */
class VerityCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    var textChangeCallback: ((String) -> Unit)? = null

    private var codeCount = 6

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        setCodeCount(codeCount)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs after typing and after setVerityCode alike; a null Editable is reported as
                // an empty string.
                textChangeCallback?.invoke(s?.toString() ?: "")
            }
        })
    }

    fun setCodeCount(count: Int) {
        codeCount = count
        // Replaces the whole filters array, so any input filter set earlier is dropped; setText
        // also passes through this filter.
        filters = arrayOf(InputFilter.LengthFilter(count))
    }

    fun setVerityCode(code: String) {
        setText(code)
    }

    fun moveCursorToEnd() {
        requestFocus()
        setSelection(text?.length ?: 0)
    }
}
