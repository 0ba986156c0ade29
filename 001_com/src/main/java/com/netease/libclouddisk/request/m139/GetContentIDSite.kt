/*
 * Simple XML wrapper that nests a single GetContentIDSiteReq inside a getContentIDSite root
 * element.
 */
package com.netease.libclouddisk.request.m139

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "getContentIDSite")
class GetContentIDSite {
    @field:Element(name = "getContentIDSiteReq")
    var request: GetContentIDSiteReq = GetContentIDSiteReq()
}
