/*
 * Supplies a value or side effect for CategoryAlbumListActivity, chosen by `type`. Type 0 reloads
 * the list and type 1 creates the load-more footer. Any other type sends a GetAlbumsListRequest
 * whose result goes to OrderRefreshListener. Types 0 and other return Unit, so callers only use
 * the result for type 1.
 */
package com.netease.briritec.activity

import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.network.request.GetAlbumsListRequest

class CategoryAlbumListSupplier(
    private val activity: CategoryAlbumListActivity,
    private val type: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (type) {
            0 -> {
                activity.reloadList()
                Unit
            }
            1 -> {
                // The adapter is returned at once, while the ActionRunnable that receives it runs
                // later from the RecyclerView's message queue.
                LoadMoreFooterAdapter().also { adapter ->
                    activity.binding.recyclerView.post(
                        ActionRunnable(activity, 4, adapter)
                    )
                }
            }
            else -> {
                activity.dispatchRequest(
                    GetAlbumsListRequest(OrderRefreshListener(activity))
                )
                Unit
            }
        }
    }
}
