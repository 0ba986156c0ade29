/*
 * Sets the sort rule's order to Ascending for index 0 and Descending for any other index, then has
 * the activity save the sort config. It changes the passed response in place and returns Unit.
 */
package com.netease.briritec.activity

import com.netease.briritec.network.request.EmbyAlbumSortRuleResponse

class EmbyAlbumSortClickListener(
    private val response: EmbyAlbumSortRuleResponse,
    private val activity: EmbyAlbumListActivity,
    private val index: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                response.apply {
                    sortOrder = "Ascending"
                    activity.saveSortConfig()
                }
            }
            else -> {
                response.apply {
                    sortOrder = "Descending"
                    activity.saveSortConfig()
                }
            }
        }
        return Unit
    }
}
