/*
 * Keeps a text field's clear icon and right padding in step with its content and focus, and
 * applies field-specific side effects on SmbConfigActivity's binding. Each instance serves one
 * EditText and its icon. SmbConfigActivity attaches one per field through bindingEditTextAndClear.
 */
package com.netease.briritec.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.ps.framework.utils.UIUtils

class ClearButtonTextWatcher(
    private val editText: EditText,
    private val clearView: View,
    private val activity: SmbConfigActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    /**
     * The icon shows only when the field is both non-empty and focused. The right padding grows
     * from 16dp to 48dp so typed text does not run under the icon.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val n = s?.length ?: 0
        if (n > 0 && editText.isFocused) {
            clearView.visibility = View.VISIBLE
            editText.setPadding(
                editText.paddingLeft,
                editText.paddingTop,
                UIUtils.dipToPx(activity, 48f),
                editText.paddingBottom
            )
        } else {
            clearView.visibility = View.INVISIBLE
            editText.setPadding(
                editText.paddingLeft,
                editText.paddingTop,
                UIUtils.dipToPx(activity, 16f),
                editText.paddingBottom
            )
        }
        // The save button and title are enabled only while the address field (portInput) is
        // non-empty, for example disabled again after the clear icon empties it.
        if (this.editText == activity.binding.portInput) {
            activity.binding.saveButton.isEnabled = n > 0
            activity.binding.titleText.isEnabled = n > 0
        }
        if (this.editText == activity.binding.pathInput) {
            // setText here fires this watcher again, but the second pass finds no '.', so the loop
            // stops after one extra call.
            if (activity.binding.pathInput.text?.contains('.') == true) {
                activity.binding.pathInput.setText(activity.binding.pathInput.text?.replace("\\.".toRegex(), ""))
                // setText moves the cursor to the start, so it is put back at the end. For
                // example, "44.5" becomes "445" with the cursor at 3.
                activity.binding.pathInput.setSelection(activity.binding.pathInput.text?.length ?: 0)
            }
        }
    }
}
