package com.netease.briritec.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children

/**
 * Makes this "more" view open the text it stands for: when [expandable], a click lifts the line
 * limit of the text views beside it, hides this view and runs [onExpanded].
 */
fun View.setExpandable(expandable: Boolean, onExpanded: () -> Unit) {
    isFocusable = expandable
    setOnClickListener(if (!expandable) null else View.OnClickListener {
        (parent as? ViewGroup)?.children?.filterIsInstance<TextView>()?.filter { it !== this }
            ?.forEach { it.maxLines = Int.MAX_VALUE }
        visibility = View.GONE
        onExpanded()
    })
}
