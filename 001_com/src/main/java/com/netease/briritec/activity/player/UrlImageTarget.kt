/*
 * Glide target that passes a loaded bitmap to the player activity's media session helper as the
 * icon, together with the url it was requested for. When Glide clears the load, it resets that
 * icon with nulls.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class UrlImageTarget(
    private val activity: PlayerActivity,
    private val url: String
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.mediaSessionHelper?.setIcon(url, resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        activity.mediaSessionHelper?.setIcon(null, null)
    }

}
