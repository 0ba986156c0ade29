package com.netease.briritec.activity

import android.view.View
import android.widget.EditText

/** A field's clear button (kind 1: FnOSConfigActivity's password field): empties the field. */
class ClearButtonListener(private val editText: EditText, private val clearButton: View, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        editText.text = null
    }
}
