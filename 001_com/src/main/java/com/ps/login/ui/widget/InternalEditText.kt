/*
 * Edit text with input-method suggestions turned off and its selection always reported at position
 * 0.
 */
package com.ps.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 这个EditText限制了拉起输入法里面的推荐栏
 */
class InternalEditText(
    context: Context,
    attrs: AttributeSet,
) : AppCompatEditText(context, attrs) {

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // The real selection bounds are dropped, so super always sees 0, 0.
        super.onSelectionChanged(0, 0)
    }

    override fun isSuggestionsEnabled(): Boolean {
        return false
    }
}
