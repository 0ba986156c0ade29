package com.netease.briritec.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ps.framework.utils.UIUtils

/**
 * Keeps an import-form field's clear icon in step with its text while it has focus (48dp right
 * padding with the icon, 16dp without), and enables submit once the required fields are filled:
 * the host, plus the user name for the Emby-family servers.
 */
class BindingTextWatcher(
    val editText: EditText,
    val clearButton: View,
    val activity: FragmentActivity,
    val fragment: ImportSourceFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val show = editText.hasFocus() && !s.isNullOrEmpty()
        clearButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
        editText.setPadding(editText.paddingLeft, editText.paddingTop, UIUtils.dipToPx(activity, if (show) 48f else 16f), editText.paddingBottom)
        val binding = fragment.binding
        val needsUser = fragment.importType in setOf("emby", "jellyfin", "fnos", "zspace")
        binding.submitButton.isEnabled = (binding.extraInput.text?.length ?: 0) > 0 &&
            (!needsUser || (binding.remarkInput.text?.length ?: 0) > 0)
    }
}
