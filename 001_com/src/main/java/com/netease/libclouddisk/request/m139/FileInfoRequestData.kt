/*
 * Simple XML body for a content-info request: one getContentInfo element with a single ContentID
 * child.
 */
package com.netease.libclouddisk.request.m139

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "getContentInfo")
data class FileInfoRequestData(
    @field:Element(name = "ContentID")
    private var contentID: String = "",
)
