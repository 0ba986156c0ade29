package com.netease.filmlytv.network.glide

import android.graphics.drawable.Drawable
import com.android.volley.Request
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.request.ImageLoadFailedRequest
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import org.json.JSONObject

/**
 * Reports an image that failed to load to the backend (a/v1/report/image_load_failed): the media's
 * tmdb id and type and both image URLs. Both callbacks return false, so Glide goes on with its own
 * handling (error drawable, thumbnail or fallback request).
 */
class GlideLoadFailedUploader(
    private val tmdbId: String,
    private val mediaType: Int,
    private val imageUrl: String,
    private val fallbackUrl: String,
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        val body = JSONObject().apply {
            put("tmdb_id", tmdbId)
            put("media_type", mediaType)
            put("image_url", imageUrl)
            put("fallback_image_url", fallbackUrl)
        }.toString()
        RequestManager.getInstance(getAppContext()).add(
            ImageLoadFailedRequest(Request.Method.POST, ApiConfig.Url.reportImageLoadFailedUrl, null, body, null)
        )
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
