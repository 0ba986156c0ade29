package com.netease.briritec.activity

import android.app.Activity
import android.view.View

/** Button of a hint screen (kind 1, AboutUsHintActivity): closes the screen. */
class ClickHandler(private val kind: Int, private val activity: Activity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.finish()
    }
}
