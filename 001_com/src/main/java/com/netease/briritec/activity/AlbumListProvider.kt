/*
 * Acts as a no-argument function object for AlbumListActivity, and its mode selects the work. It
 * can return the sort rules for the current album type, reload from the first page, launch
 * customized search, create a load-more footer, or dispatch an albums-list request. Modes 1 and 0
 * return a value; the others return Unit.
 */
package com.netease.briritec.activity

import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.network.request.GetAlbumsListRequest
import com.netease.briritec.utils.SharedPref

class AlbumListProvider(private val activity: AlbumListActivity, private val mode: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            1 -> {
                val albumId = activity.viewModel.albumType.value
                // "other", "customize_album" and "local_media" each have their own rule list. Any
                // other type, including null, gets mediaRules.
                return when (albumId) {
                    "other" -> SharedPref.getConfig().sortRules.otherRules
                    "customize_album" -> SharedPref.getConfig().sortRules.customAlbumRules
                    "local_media" -> SharedPref.getConfig().sortRules.localAlbumRules
                    else -> SharedPref.getConfig().sortRules.mediaRules
                }
            }

            2 -> {
                activity.reloadFromFirstPage()
            }

            3 -> {
                val key = activity.viewModel.albumId.value ?: ""
                val albumKey = activity.viewModel.albumType.value ?: ""
                activity.globalSearchLauncher.launch(
                    GlobalSearchActivity.Contract.Input(
                        GlobalSearchActivity.Companion.SearchType.CUSTOMIZE,
                        key,
                        albumKey
                    )
                )
            }

            0 -> {
                // The footer is returned at once. The ActionRunnable kind 3 that receives it runs
                // later, from the recycler view's queue.
                val footerHandler = LoadMoreFooterAdapter()
                activity.binding.recyclerView.post(
                    ActionRunnable(
                        activity,
                        3,
                        footerHandler
                    )
                )
                return footerHandler
            }

            else -> {
                val onDataSourceListener =
                    RequestOrderAndRefreshListener(activity)
                activity.dispatchRequest(
                    GetAlbumsListRequest(onDataSourceListener)
                )
            }
        }
        return Unit
    }
}
