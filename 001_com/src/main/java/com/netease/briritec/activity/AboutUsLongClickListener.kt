/*
 * Long-pressing the attached view shares the app log through FeedbackHelper in the activity's
 * lifecycle scope and consumes the event.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.feedback.FeedbackHelper

class AboutUsLongClickListener(
    private val activity: AboutUsActivity
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        FeedbackHelper.shareLog(v.context, activity.lifecycleScope)
        return true
    }
}
