/*
 * Handles two buttons of the series versions dialog. Type 0 opens FeedbackActivity with the
 * configured duplicate-episode baike id, and other types dismiss the dialog.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import com.netease.briritec.activity.FeedbackActivity
import com.netease.briritec.utils.SharedPref
import kotlin.jvm.functions.Function1

class SeriesVersionsClickListener(
    val fragment: SeriesVersionsDialogFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(view: Any?) {
        // Every type casts view to View, so this listener only handles click callbacks.
        val it = view as View
        when (type) {
            0 -> {
                val baikeId = SharedPref.getConfig().baikeId.seriesDuplicateEpisode
                // requireActivity() throws if the fragment is not attached, so this click has to
                // arrive while the dialog is attached.
                val context: Context = fragment.requireActivity()
                val intent = Intent(context, FeedbackActivity::class.java)
                intent.putExtra("baike_id", baikeId)
                context.startActivity(intent)
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
