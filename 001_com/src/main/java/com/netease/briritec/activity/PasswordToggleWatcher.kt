package com.netease.briritec.activity

import android.text.Editable
import android.text.TextWatcher

/**
 * Enables save and toggle only when etServer, etAccount and etPassword all have text, whatever the
 * source type or the field that changed.
 */
class PasswordToggleWatcher(private val activity: NewSourceConfigActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val b = (activity.binding.etServer.text?.length ?: 0) > 0 &&
            (activity.binding.etAccount.text?.length ?: 0) > 0 &&
            (activity.binding.etPassword.text?.length ?: 0) > 0
        activity.binding.btnConfirm.isEnabled = b
        activity.binding.tvSave.isEnabled = b
    }
    override fun afterTextChanged(s: Editable?) {}
}
