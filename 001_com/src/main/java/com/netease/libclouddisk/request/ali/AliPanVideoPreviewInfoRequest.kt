/*
 * Builds the POST that asks for video preview play info for one file on one drive. It sends a JSON
 * body built in the companion together with the caller's access token. The reply is parsed as
 * AliPanVideoPreviewInfoResponse.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.AliPanBaseRequest
import org.json.JSONObject
import kotlin.time.Duration.Companion.hours

internal class AliPanVideoPreviewInfoRequest(
    accessToken: String,
    driveId: String,
    fileId: String,
    subtitles: Boolean,
    listener: AliHttpListener<AliPanVideoPreviewInfoResponse>
) : AliPanBaseRequest<AliPanVideoPreviewInfoResponse>(
    method = Request.Method.POST,
    resourcePath = "adrive/v1.0/openFile/getVideoPreviewPlayInfo",
    httpRequestBody = buildBody(driveId, fileId, subtitles),
    accessToken = accessToken,
    listener = listener
) {
    companion object {
        private fun buildBody(
            driveId: String,
            fileId: String,
            subtitles: Boolean
        ): String {
            // URL lifetime in seconds: 10 when the "play_url_expire_second" preference is set, otherwise four hours
            val expireSec = if (SharedPref.getBoolean("play_url_expire_second", false)) 10 else 4.hours.inWholeSeconds.toInt()

            // Fixed entries request the "live_transcoding" category with the five listed templates
            // and turn off only_vip and with_play_cursor; only get_subtitle_info varies with the
            // caller.
            return JSONObject(
                mapOf(
                    "drive_id" to driveId,
                    "file_id" to fileId,
                    "category" to "live_transcoding",
                    "get_subtitle_info" to subtitles,
                    "template_id" to "LD|SD|HD|FHD|QHD",
                    "url_expire_sec" to expireSec,
                    "only_vip" to false,
                    "with_play_cursor" to false
                )
            ).toString()
        }
    }
}
