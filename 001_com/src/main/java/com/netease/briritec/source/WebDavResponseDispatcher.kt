package com.netease.briritec.source

import at.bitfire.dav4jvm.MultiResponseCallback
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName

/**
 * The PROPFIND response callbacks of [WebDAVSource.queryDavProperties] (the WebDAV kinds of
 * fragment.MultiCallbackDispatcher, whose other kinds are screen and Sentry callbacks): kind 1
 * turns each response into a [WebDAVMediaFile] for [second] (a `(WebDAVMediaFile) -> Unit`),
 * dropping those fromResponse rejects; kind 2 skips the listed collection itself and entries
 * named like it ([first], the folder's own name), then hands the rest to [second] (the kind 1
 * dispatcher).
 */
class WebDavResponseDispatcher(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : MultiResponseCallback {

    override fun onResponse(response: Response, relation: Response.HrefRelation) {
        when (kind) {
            1 -> {
                val source = first as WebDAVSource
                @Suppress("UNCHECKED_CAST")
                val onFile = second as Function1<WebDAVMediaFile, Unit>
                val file = WebDAVMediaFile.fromResponse(source, response)
                if (file != null) {
                    onFile(file)
                }
            }
            else -> {
                val ownName = first as String
                val next = second as WebDavResponseDispatcher
                // Only the first DisplayName property counts; with none present the name check
                // passes.
                val displayName = response.properties.firstOrNull { it is DisplayName } as? DisplayName
                if (ownName != displayName?.displayName && relation != Response.HrefRelation.SELF) {
                    next.onResponse(response, relation)
                }
            }
        }
    }
}
