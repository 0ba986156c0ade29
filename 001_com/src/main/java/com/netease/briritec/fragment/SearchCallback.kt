package com.netease.briritec.fragment

import com.netease.libclouddisk.request.emby.EmbyRequest

/**
 * LibraryEmbyAdapterRefresher's request sink: invoke sends an Emby request; notifyCacheOnly and
 * isLoadCacheOnly tell whether the last refresh used the cache only.
 */
abstract class SearchCallback : (EmbyRequest<*>) -> Unit {
    var isLoadCacheOnly: Boolean = false

    open fun notifyCacheOnly(loadCacheOnly: Boolean) {
        isLoadCacheOnly = loadCacheOnly
    }
}
