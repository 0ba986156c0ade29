package com.netease.briritec.widget

import android.view.View
import com.netease.briritec.activity.FileTreeCallback

// kind 0 turns the "only import" option on, any other kind turns it off
class PopupToggleAction(private val window: OnlyImportPopupWindow, private val callback: FileTreeCallback, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(view: Any?) {
        // The click argument must be a non-null View, or this cast throws.
        val it = view as View
        when (kind) {
            0 -> {
                // The checkboxes update before the callback runs with the same value.
                window.updateCheckBoxes(true)
                callback(true)
            }
            else -> {
                window.updateCheckBoxes(false)
                callback(false)
            }
        }
    }
}
