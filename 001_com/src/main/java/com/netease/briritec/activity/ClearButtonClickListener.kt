package com.netease.briritec.activity

import android.view.View
import android.widget.EditText

/** A field's clear button (kind 2: FnOSConfigActivity's fields): empties the field. */
class ClearButtonClickListener(private val editText: EditText, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        editText.text = null
    }
}
