package com.netease.briritec.source

/**
 * The kinds of source. The declaration order is the order of Source.sourceTypeOf, which
 * NewSourceListAdapter matches by ordinal and sourceComparator sorts by. value (and key, the
 * label sent with events and to NewSourceConfigActivity) is the JSON "type" string of the source.
 */
enum class SourceType(val value: String) {
    local("local"),
    local_download("local_download"),
    alidrive("alidrive"),
    baidudrive("baidudrive"),
    smb("smb"),
    webdav("webdav"),
    m139drive("m139drive"),
    m123drive("m123drive"),
    emby("emby"),
    jellyfin("jellyfin"),
    fnos("fnos"),
    zspace("zspace"),
    m189drive("m189drive"),
    m115drive("m115drive"),
    wopan("wopan"),
    guangya("guangya");

    val key: String
        get() = value
}
