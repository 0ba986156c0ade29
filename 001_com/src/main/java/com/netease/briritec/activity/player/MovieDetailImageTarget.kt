/*
 * Glide target that passes a loaded bitmap to the player activity's media session helper as the
 * session icon, keyed by the movie detail's background image. When Glide clears the load, it
 * resets that icon with nulls.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.netease.briritec.model.MovieDetail

class MovieDetailImageTarget(
    private val activity: PlayerActivity,
    private val detail: MovieDetail
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.mediaSessionHelper?.setIcon(detail.backgroundImage, resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        activity.mediaSessionHelper?.setIcon(null, null)
    }

}
