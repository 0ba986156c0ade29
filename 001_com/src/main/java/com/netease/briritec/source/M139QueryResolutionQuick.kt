/*
 * Starts a quick resolution lookup for one M139 drive file and reports the outcome to a consumer.
 * It first looks up a quick-play resolution name, keyed by the TV id or, when that is null, by the
 * file id. If there is no name, or the name is "downloadUrl", it resolves the file's download URL
 * and passes it on, or reports an error, on the main thread. Otherwise it builds and queues an XML
 * content-site request for the file id, and QueryResolutionQuickListener carries the flow on from
 * the response.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.ConsumerHelper

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.m139.GetContentIDSite
import com.netease.libclouddisk.request.m139.GetContentIDSiteReq
import com.netease.libclouddisk.request.m139.M139PanContentSizeRequest
import java.io.StringWriter
import kotlinx.coroutines.GlobalScope
import org.simpleframework.xml.core.Persister

internal suspend fun M139DiskSource.queryResolutionQuick(
    tvId: String?,
    mediaFile: MediaFile,
    consumer: Consumer<ResolutionInfo>
) {
    val resolutionName: String? = ResolutionUtils.getResolutionForQuickPlay(SourceType.m139drive, tvId ?: mediaFile.fileId())
    if (resolutionName == null || resolutionName == "downloadUrl") {
        val fileWithUrl: MediaFile? = resolveDownloadUrl(listOf(mediaFile)).firstOrNull()
        val url: String? = fileWithUrl?.getPathFor(this)
        if (url != null) {
            Ln.logWarning("M139DiskSource", "queryResolutionQuick DOWNLOAD_URL: $url")
            GlobalScope.launchMain { queryResolutionQuickDownloadUrl(consumer, url, tvId, mediaFile) }
        } else {
            GlobalScope.launchMain { ConsumerHelper.reportError(consumer) }
        }
        return
    }

    val getContentIDSite = GetContentIDSite()
    val getContentIDSiteReq = GetContentIDSiteReq()
    getContentIDSiteReq.contentIDs = mutableListOf(mediaFile.fileId())
    // The length field mirrors the id count, so here it is always 1.
    getContentIDSiteReq.length = getContentIDSiteReq.contentIDs.size
    getContentIDSite.request = getContentIDSiteReq
    // The request body is the XML text that Simple XML's Persister writes for the GetContentIDSite
    // object.
    val serializer = Persister()
    val writer = StringWriter()
    serializer.write(getContentIDSite, writer)
    val xmlBody: String = writer.toString()

    val listener = QueryResolutionQuickListener(this, tvId, mediaFile, resolutionName, consumer)
    // accessToken must be set before this call, because the !! throws NullPointerException when it
    // is null.
    val request = M139PanContentSizeRequest(AuthConfigFactory.createConfig(SourceType.m139drive), accessToken!!, deviceId, xmlBody, listener)
    addRequest(request)
}
