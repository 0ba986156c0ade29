/*
 * Passes the cache-only flag to secondaryListener, and does nothing when that listener is null.
 */
package com.netease.libclouddisk.request.emby

internal fun LibraryEmbyAdapterRefresher.startLoadCacheOnly(loadCacheOnly: Boolean) {
    secondaryListener?.isLoadCacheOnly = loadCacheOnly
}
