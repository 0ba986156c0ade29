/*
 * Passes loadCacheOnly on to secondaryListener when one is present, exactly as
 * notifySecondaryListener does.
 */
package com.netease.libclouddisk.request.emby

suspend inline fun LibraryEmbyAdapterRefresher.notifySecondaryListenerAgain(
    loadCacheOnly: Boolean
) {
    secondaryListener?.notifyCacheOnly(loadCacheOnly)
}
