package com.briritec.libplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.widget.FrameLayout

@SuppressLint("SetTextI18n")
class DebugView(context: Context) : FrameLayout(context) {
    interface IListener {
        fun hasDebugger(): Boolean
    }

    companion object {
        const val defaultMode = 0

        @JvmStatic
        fun createCheckColors(): ColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            )
            val colors = intArrayOf(
                0xffffffff.toInt(),
                0xffcccccc.toInt(),
                0xff888888.toInt()
            )
            return ColorStateList(states, colors)
        }
    }
}
