package com.netease.briritec.dialog

import android.view.View
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.source.SourceType
import kotlin.jvm.functions.Function1

class SourceMenuButtonListener(
    val fragment: SourceMenuDialogFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(view: Any?) {
        val it = view as View
        when (type) {
            0 -> {
                // Type 0 starts the m189drive setup screen and then calls dismiss(). Other types
                // only cancel requireDialog().
                NewSourceActivity.startWithSourceType(it.context, SourceType.m189drive, "")
                fragment.dismiss()
            }

            else -> {
                fragment.requireDialog().cancel()
            }
        }
    }
}
