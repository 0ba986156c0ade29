/*
 * The request is sent as a GET through CloudDiskBaseRequest. parseNetworkResponse reads the body
 * as UTF-8 lines and looks for RESOLUTION=WxH attributes. For each one it takes the following line
 * as the variant's URI and sorts the variant into a quality band. The ResolutionInfo entries are
 * collected in M139PanResolutionResponse.list.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.log.Ln
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.ResolutionRequestListener
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.CloudDiskBaseRequest

/**
 * Reads an HLS master playlist and turns each variant stream into a ResolutionInfo.
 */
internal class M139PanResolutionRequest(
    val id: String,
    url: String,
    listener: ResolutionRequestListener
) : CloudDiskBaseRequest<M139PanResolutionResponse>(
    Request.Method.GET, url, listener = listener
) {
    private val tag = "M139PanResolutionRequest"

    /**
     * If the url does not end with playlist.m3u8, the loop never runs and a success with an empty
     * list is returned.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<M139PanResolutionResponse> {
        try {
            Ln.logDebug(tag, "parseNetworkResponse: ${response.data}")
            val parsed = M139PanResolutionResponse()
            // An iterator, not a for loop, so a matching branch can call next() to consume the URI
            // line after the attribute line.
            val lines = response.data.toString(Charsets.UTF_8).lines().iterator()
            if (url.endsWith("playlist.m3u8")) while (lines.hasNext()) {
                val line = lines.next()
                Ln.logVerbose(tag, "parseNetworkResponse: line: $line")
                // Lines without a RESOLUTION attribute, including the URI lines not consumed
                // above, are skipped.
                val match = Regex("RESOLUTION=(\\d+)x(\\d+)").find(line) ?: continue
                // A number too large for Int becomes 0, so only the other dimension can pick a
                // band.
                val width = match.groupValues[1].toIntOrNull() ?: 0
                val height = match.groupValues[2].toIntOrNull() ?: 0
                // Bands are tried from highest to lowest, and either dimension may match. For
                // example, 1920x1080 gives "1080", and a portrait 1080x1920 also gives "1080" by
                // its height. 3840x2160 is labelled "1440". The variant URL replaces the
                // playlist.m3u8 suffix with the next line.
                if ((3840 <= width && width < 7680 || 2160 <= height && height < 4320) && lines.hasNext()) {
                    parsed.list.add(
                        ResolutionInfo(
                            url.removeSuffix("playlist.m3u8") + lines.next(),
                            "1440",
                            id
                        )
                    )
                } else if ((1920 <= width && width < 3840 || 1080 <= height && height < 2160) && lines.hasNext()) {
                    parsed.list.add(
                        ResolutionInfo(
                            url.removeSuffix("playlist.m3u8") + lines.next(),
                            "1080",
                            id
                        )
                    )
                } else if ((1280 <= width && width < 1920 || 720 <= height && height < 1080) && lines.hasNext()) {
                    parsed.list.add(
                        ResolutionInfo(
                            url.removeSuffix("playlist.m3u8") + lines.next(),
                            "720",
                            id
                        )
                    )
                } else if ((854 <= width && width < 1280 || 480 <= height && height < 720) && lines.hasNext()) {
                    parsed.list.add(
                        ResolutionInfo(
                            url.removeSuffix("playlist.m3u8") + lines.next(),
                            "480",
                            id
                        )
                    )
                } else if ((640 <= width && width < 854 || 360 <= height && height < 480) && lines.hasNext()) {
                    parsed.list.add(
                        ResolutionInfo(
                            url.removeSuffix("playlist.m3u8") + lines.next(),
                            "360",
                            id
                        )
                    )
                } else Ln.logInfo(tag, "invalid resolution type: $width $height")
            }
            for (i in parsed.list) {
                Ln.logDebug(tag, "resolution: ${i.resolution}, url: ${i.url}")
            }
            // The cache entry is derived from the response headers by Volley's HttpHeaderParser.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Throwable) {
            ContextUtils.logException(e)
        }
        return Response.error(VolleyError(response))
    }
}
