/*
 * Simple XML body that writes the length attribute and the string entries under the same
 * contentIDList element.
 */
package com.netease.libclouddisk.request.m139

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

@Root(name = "getContentIDSiteReq")
class GetContentIDSiteReq {
    /**
     * Written as an attribute on contentIDList, so it is optional on read; nothing in this class
     * keeps it equal to contentIDs.size.
     */
    @field:Attribute(name = "length", required = false)
    @field:Path(value = "contentIDList")
    var length: Int = 0

    /**
     * Inline entries named string go straight inside contentIDList, so the output is contentIDList
     * length="N" with string children.
     */
    @field:ElementList(name = "contentIDList", inline = true, entry = "string", required = false)
    @field:Path(value = "contentIDList")
    var contentIDs: MutableList<String> = mutableListOf()
}
