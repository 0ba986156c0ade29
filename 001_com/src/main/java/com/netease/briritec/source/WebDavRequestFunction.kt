/*
 * Runs one WebDAV PROPFIND lookup as a no-argument function, unless the shared done flag is
 * already set; each reply entry goes to WebDavResponseHandler, which sets that flag on a match.
 */
package com.netease.briritec.source

import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl

class WebDavRequestFunction(
    private val done: Ref.BooleanRef,
    private val source: WebDAVSource,
    private val url: HttpUrl,
    private val path: String,
    private val callback: (WebDAVMediaFile) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        if (!done.element) {
            // Skipping on the flag keeps a queued retry from repeating a finished search.
            WebDAVSource.propfindWithRetry(
                source, url,
                1,
                WebDavResponseHandler(done, url, path, source, callback),
                MediaExtensionsSupplier(2) as () -> Unit
            )
        }
    }
}
