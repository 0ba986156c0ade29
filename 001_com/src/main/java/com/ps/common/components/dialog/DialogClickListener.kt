/*
 * Handles clicks in one of two roles chosen by mode: 0 and 1 report a button press to a dialog
 * listener, and any other value flips an EditText between masked and plain text. from and to are
 * cast separately in each branch, so a pair that doesn't match the mode throws when clicked.
 */
package com.ps.common.components.dialog

import android.content.DialogInterface
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Shared click handler: [mode] 0 and 1 forward to the dialog's positive and negative listener,
 * any other mode toggles password visibility of an [EditText].
 */
class DialogClickListener(
    private val from: Any?,
    private val to: KeyEvent.Callback,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val listener = from as DialogInterface.OnClickListener?
                val dialog = to as PSDefaultDialog
                // -1 is DialogInterface.BUTTON_POSITIVE and the -2 below is BUTTON_NEGATIVE; a
                // null listener skips only the callback.
                listener?.onClick(dialog, -1)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val listener = from as DialogInterface.OnClickListener?
                val dialog = to as PSDefaultDialog
                listener?.onClick(dialog, -2)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val input = from as EditText
                val toggle = to as View
                val previous = input.selectionEnd
                if (input.transformationMethod is PasswordTransformationMethod) {
                    input.transformationMethod = null
                    toggle.isSelected = true
                } else {
                    input.transformationMethod = PasswordTransformationMethod.getInstance()
                    toggle.isSelected = false
                }
                // The caret position read before the swap is put back; selectionEnd is -1 when
                // there is no selection, so nothing is restored then.
                if (previous >= 0) {
                    input.setSelection(previous)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
