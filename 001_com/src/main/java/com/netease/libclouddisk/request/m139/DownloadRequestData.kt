/*
 * Simple XML writes this as a downloadRequest element with a single contentID child element, empty
 * by default.
 */
package com.netease.libclouddisk.request.m139

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "downloadRequest")
internal data class DownloadRequestData
constructor(
        @field:Element(name = "contentID")
        var contentID: String = ""
)
