/*
 * Serves as a view click lambda whose behaviour is chosen by the action given at construction.
 * Action 0 runs a DetailDownloadRunnable, action 1 opens download management, and any other value
 * opens the download terms page; Unit is always returned.
 */
package com.netease.briritec.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope

class DetailDownloadClickHandler(private val activity: DetailDownloadActivity, private val action: Int) : (View) -> Any {
    override fun invoke(each: View): Any {
        when (action) {
            0 -> {
                val runnable = DetailDownloadRunnable(activity, 0)
                val model = activity.embyModel
                if (model != null) {
                    // The same runnable is passed as both callbacks, so it runs whichever one
                    // createCustomAlbum invokes.
                    model.createCustomAlbum(activity.lifecycleScope, { runnable.run() }) { runnable.run() }
                } else {
                    runnable.run()
                }
            }

            1 -> {
                activity.startActivity(Intent(activity, DownloadManageActivity::class.java))
            }
            else -> {
                WebViewActivity.start(activity, "https://app.example/license/video-download-terms.html", true)
            }
        }
        return Unit
    }
}
