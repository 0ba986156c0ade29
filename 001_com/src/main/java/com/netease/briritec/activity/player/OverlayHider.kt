package com.netease.briritec.activity.player

import android.os.Handler
import android.view.View

/** Hides an overlay view of the player screen when run (posted on [handler]); PlayerActivity cancels and hides it on the next item. */
class OverlayHider(val view: View, val handler: Handler) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}
