/*
 * Routes one kind of user action on CategoryAlbumListActivity, picked by the integer `type` given
 * at construction. Types 0 and 1 set the sort direction and save it. Type 2 shows a new page of
 * covers and then runs CategoryAlbumListRunnable type 1 once the list is committed. Type 3 goes
 * back, and any other value builds the sort popup, whose direction items are handlers of this same
 * class with types 0 and 1.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.R
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.widget.AlbumSortPopupWindow

class CategoryAlbumListActionHandler(
    private val activity: CategoryAlbumListActivity,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        val b = activity
        when (type) {
            0 -> {
                val view = arg as View
                // When albumData is null the direction is not stored, but saveSortConfig still
                // runs.
                b.albumData?.isAscending = true
                b.saveSortConfig()
            }
            1 -> {
                val view = arg as View
                b.albumData?.isAscending = false
                b.saveSortConfig()
            }
            2 -> {
                val albums = arg as List<BaseCoverWrapper>
                // Wrappers with a null cover are dropped, so 5 wrappers with 2 null covers give 3
                // items.
                val displayList = albums.mapNotNull { it.cover }
                // The runnable runs only after the adapter commits this list, so its item-count
                // check sees the new data.
                b.albumAdapter.submitList(
                    displayList,
                    CategoryAlbumListRunnable(b, 1)
                )
            }
            3 -> {
                val view = arg as View
                b.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                val view = arg as View
                val options = b.lazyProvider.value
                val popup = AlbumSortPopupWindow(b)
                popup.addItemRes(R.string.sort_by)
                // A rule is marked as selected when its key matches albumData's sortType, or
                // sortRule.categoryRule.key when albumData is null.
                options.forEach { rule ->
                    popup.addItem(
                        rule.name,
                        (b.albumData?.sortType ?: b.sortRule.categoryRule.key) == rule.key,
                        ActivityClickAction(b, rule, 4)
                    )
                }
                popup.addItemRes(R.string.sort_order)
                // With albumData null, neither the ascending nor the descending item is marked.
                popup.addItem(
                    b.getString(R.string.ascending),
                    b.albumData?.isAscending ?: false,
                    CategoryAlbumListActionHandler(b, 0)
                )
                popup.addItem(
                    b.getString(R.string.descending),
                    if (b.albumData != null) !b.albumData!!.isAscending else false,
                    CategoryAlbumListActionHandler(b, 1)
                )
                popup.showAtAnchor(b.binding.moreImage)
            }
        }
    }
}
