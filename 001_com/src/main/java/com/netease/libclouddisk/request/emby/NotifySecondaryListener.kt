/*
 * Forwards loadCacheOnly to secondaryListener, and does nothing when no listener is set.
 */
package com.netease.libclouddisk.request.emby

suspend inline fun LibraryEmbyAdapterRefresher.notifySecondaryListener(
    loadCacheOnly: Boolean
) {
    secondaryListener?.notifyCacheOnly(loadCacheOnly)
}
