package com.netease.briritec.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.netease.briritec.source.SourceType
import com.ps.framework.utils.UIUtils

/**
 * Keeps the clear button and right padding in step with the field's text, strips dots from
 * etPort, and enables save and toggle once the fields the current source type needs are filled.
 */
class EditTextClearWatcher(
    private val editText: EditText,
    private val clearButton: View,
    private val activity: NewSourceConfigActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = (s?.length ?: 0)
        // Show the clear button only while the focused field has text, and make room for it
        if (length > 0 && editText.isFocused) {
            clearButton.visibility = View.VISIBLE
            // The 48dp right padding keeps text from running under the clear button; 16dp is used
            // when the button is hidden.
            editText.setPadding(editText.paddingLeft, editText.paddingTop,
                UIUtils.dipToPx(activity, 48f), editText.paddingBottom)
        } else {
            clearButton.visibility = View.INVISIBLE
            editText.setPadding(editText.paddingLeft, editText.paddingTop,
                UIUtils.dipToPx(activity, 16f), editText.paddingBottom)
        }
        if (editText == activity.binding.etPort) {
            // Strip any dots typed into this field
            val server = activity.binding.etPort.text
            if (server != null && server.contains('.')) {
                // setText runs this watcher again, which stops because the new text has no dot;
                // the cursor is then moved to the end.
                activity.binding.etPort.setText(server.toString().replace("\\.".toRegex(), ""))
                activity.binding.etPort.setSelection(activity.binding.etPort.text?.length ?: 0)
            }
        } else if (activity.sourceType == SourceType.emby || activity.sourceType == SourceType.jellyfin
            || activity.sourceType == SourceType.fnos || activity.sourceType == SourceType.zspace) {
            // For these types, save needs both etServer and etAccount filled, and zspace also
            // needs etPassword; other fields leave the state as it is.
            if (editText == activity.binding.etServer || editText == activity.binding.etAccount || (activity.sourceType == SourceType.zspace && editText == activity.binding.etPassword)) {
                val b = (activity.binding.etServer.text?.length ?: 0) > 0 &&
                    (activity.binding.etAccount.text?.length ?: 0) > 0 &&
                    (if (activity.sourceType == SourceType.zspace) (activity.binding.etPassword.text?.length ?: 0) > 0 else true)
                activity.binding.btnConfirm.isEnabled = b
                activity.binding.tvSave.isEnabled = b
            }
        } else if (editText == activity.binding.etServer) {
            activity.binding.btnConfirm.isEnabled = length > 0
            activity.binding.tvSave.isEnabled = length > 0
        }
    }
    override fun afterTextChanged(s: Editable?) {}
}
