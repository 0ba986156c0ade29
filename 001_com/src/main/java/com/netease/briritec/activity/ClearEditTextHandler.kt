/*
 * Empties the bound EditText when invoked, and every action value does the same clear and returns
 * Unit.
 */
package com.netease.briritec.activity

import android.view.View
import android.widget.EditText

class ClearEditTextHandler(
    val editText: EditText,
    val action: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The argument must be a View or this cast throws ClassCastException; a null text makes
        // the clear do nothing.
        val view = p1 as View
        when (action) {
            0 -> {
                this.editText.text?.clear()
                return Unit
            }
            1 -> {
                this.editText.text?.clear()
                return Unit
            }
            2 -> {
                this.editText.text?.clear()
                return Unit
            }
            else -> {
                this.editText.text?.clear()
                return Unit
            }
        }
    }
}
