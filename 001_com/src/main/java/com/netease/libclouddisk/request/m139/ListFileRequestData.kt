/*
 * Simple XML body for a getDisk listing request. Its properties are private, so they are set only
 * through the constructor or copy. A default instance lists entries 1 to 200 of the default
 * catalog, with sortDirection 1, catalogType -1 and the remaining filter and sort fields 0.
 */
package com.netease.libclouddisk.request.m139

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "getDisk")
data class ListFileRequestData(
    @field:Element(name = "catalogID")
    private var catalogID: String = "00019700101000000001",
    @field:Element(name = "filterType")
    private var filterType: Int = 0,
    @field:Element(name = "catalogSortType")
    private var catalogSortType: Int = 0,
    @field:Element(name = "contentType")
    private var contentType: Int = 0,
    @field:Element(name = "contentSortType")
    private var contentSortType: Int = 0,
    @field:Element(name = "sortDirection")
    private var sortDirection: Int = 1,
    @field:Element(name = "startNumber")
    private var startNumber: Int = 1,
    @field:Element(name = "endNumber")
    private var endNumber: Int = 200,
    @field:Element(name = "catalogType")
    private var catalogType: Int = -1
)
