/*
 * Handles the episodes fragment's callbacks by mode: mode 0 opens FeedbackActivity with the
 * configured duplicate-episode id, and any other mode refreshes the fragment through update().
 */
package com.netease.briritec.fragment

import android.content.Intent
import android.view.View
import com.netease.briritec.activity.FeedbackActivity
import com.netease.briritec.model.File
import com.netease.briritec.utils.SharedPref

class EpisodesActionHandler(
    private val fragment: VideoEpisodesFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val view = value as View
                val baikeId = SharedPref.getConfig().baikeId.seriesDuplicateEpisode
                fragment.requireActivity().let {
                    val intent = Intent(it, FeedbackActivity::class.java)
                    // The id is passed under the "baike_id" extra key, so the receiving activity
                    // must read that same key.
                    intent.putExtra("baike_id", baikeId)
                    it.startActivity(intent)
                }
            }

            else -> {
                val file = value as File?
                fragment.update()
            }
        }
    }
}
