/*
 * Asks the streaming endpoint for a file's subtitle playlist and turns it into a
 * BaiduPanSubtitleResponse. The body is scanned line by line, and each #EXT-X-MEDIA tag whose TYPE
 * is SUBTITLES is paired with the line after it as its URL. Any exception, including next()
 * running past the last line after such a tag, makes the whole response a Volley error.
 */
package com.netease.libclouddisk.request.baidu

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.source.M3U8Subtitle
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class BaiduPanSubtitleRequest(
	accessToken: String, filePath: String, private val aiSubOnly: Boolean,
	listener: HttpListener<BaiduPanSubtitleResponse>,
) : BaiduPanBaseRequest<BaiduPanSubtitleResponse>(
	"rest/2.0/xpan/file", arrayOf(
		Param("method", "streaming"), Param("path", filePath), Param("type", "M3U8_SUBTITLE_SRT"),
		Param("access_token", accessToken)
	), listener, 468
) {
	override fun parseNetworkResponse(response: NetworkResponse): Response<BaiduPanSubtitleResponse> = try {
		val result = BaiduPanSubtitleResponse()
		var subtitleIndex = 0
		String(response.data).lines().also { lines ->
			val iterator = lines.iterator()
			while (iterator.hasNext()) {
				val line = iterator.next()
				if (line.startsWith("#EXT-X-MEDIA:")) {
					// 13 is the length of "#EXT-X-MEDIA:". Pieces without exactly one "=" are
					// dropped and quotes are stripped, so NAME="English" maps NAME to English.
					val attributes = line.substring(13).split(",")
						.mapNotNull { attribute ->
							attribute.split("=").takeIf { it.size == 2 }?.let {
								it[0] to it[1].replace("\"", "")
							}
						}.toMap()
					if (attributes["TYPE"] == "SUBTITLES") {
						// The subtitle URI follows on the next line
						val subtitleUrl = iterator.next()
						if (subtitleUrl.startsWith("http")) {
							// The counter moves only for blank names and before the aiSubOnly
							// filter, so skipped entries still use up numbers. For example, the
							// second unnamed entry becomes "字幕 2".
							val name = attributes["NAME"].orEmpty().ifBlank { "字幕 ${++subtitleIndex}" }
							val language = attributes["LANGUAGE"]
							val isAiSub = attributes["AI-SUB"] == "YES"
							if (aiSubOnly && !isAiSub) continue
							result.list.add(
								M3U8Subtitle(
									name, language, subtitleUrl, isAiSub
								)
							)
						}
					}
				}
			}
		}
		Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
	} catch (t: Throwable) {
		ContextUtils.logException(t)
		Response.error(VolleyError(response))
	}
}
