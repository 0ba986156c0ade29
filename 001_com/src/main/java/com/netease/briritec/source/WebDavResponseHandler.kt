/*
 * Looks through PROPFIND reply entries for the one that matches the requested resource and reports
 * it once. It compares each entry's decoded, slash-trimmed URL path, or else its display name. The
 * first match sets the shared done flag, which stops later entries and any calls that share it.
 */
package com.netease.briritec.source

import android.net.Uri
import at.bitfire.dav4jvm.MultiResponseCallback
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import com.netease.briritec.utils.StringUtils

class WebDavResponseHandler(
    private val done: Ref.BooleanRef,
    private val url: HttpUrl,
    private val path: String,
    private val source: WebDAVSource,
    private val eachFileCallback: (WebDAVMediaFile) -> Unit,
) : MultiResponseCallback {
    override fun onResponse(response: Response, relation: Response.HrefRelation) {
        if (done.element) return
        // Trimming makes a collection href such as /a/b/ equal the requested /a/b.
        val webdavUrlPath = StringUtils.urlDecode(url.toString().removeSuffix("/"))
        val webdavHrefPath = StringUtils.urlDecode(response.href.toString().removeSuffix("/"))
        val displayName: DisplayName? = response[DisplayName::class.java]
        // Accept the entry whose href points at the requested url, or whose display name matches
        if (Uri.parse(webdavUrlPath).path == Uri.parse(webdavHrefPath).path || this.path == displayName?.displayName) {
            // The flag is set even when conversion returns null, so in that case no callback fires
            // at all.
            done.element = true
            val mediaFile = WebDAVMediaFile.fromResponse(source, response)
            if (mediaFile != null) {
                eachFileCallback(mediaFile)
            }
        }
    }
}
