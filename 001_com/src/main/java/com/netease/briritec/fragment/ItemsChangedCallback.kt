package com.netease.briritec.fragment

/** Told by LibraryEmbyAdapterRefresher when its Emby rows changed or a source's roots failed to load. */
interface ItemsChangedCallback {
    fun onItemsChanged()

    fun onRootsFailed()
}
