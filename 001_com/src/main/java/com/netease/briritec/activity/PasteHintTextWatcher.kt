/*
 * Changes the tvRecognize label as the watched field fills or empties, showing the recognition
 * text while the field has content and the paste prompt when it is empty.
 */
package com.netease.briritec.activity

import android.text.Editable
import android.text.TextWatcher
import com.netease.briritec.R

class PasteHintTextWatcher(private val activity: NewSourceConfigActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0, so it shows the paste prompt.
        if ((s?.length ?: 0) > 0) {
            activity.binding.tvRecognize.setText(activity.getString(R.string.recognition))
        } else {
            activity.binding.tvRecognize.setText(activity.getString(R.string.paste_text))
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
