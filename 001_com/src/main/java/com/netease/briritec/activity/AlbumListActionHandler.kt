/*
 * Acts as a single function object for AlbumListActivity, and its integer mode picks which action
 * runs on invoke, so one class stands in for many click handlers and callbacks. The modes cover a
 * delete-confirmation dialog, applying a loaded page of covers to the adapter and the
 * special-album header, and setting the sort order. Others launch search or album editing, toggle
 * edit mode, go back, or build the sort and album-action popups. The popups create further
 * instances of this class with other modes as their item actions, so control comes back into
 * invoke later with a different mode. Every mode ends by returning Unit.
 */
package com.netease.briritec.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.netease.briritec.R
import com.netease.briritec.database.AppDatabase
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.fragment.AlbumListHeaderFragment
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.AlbumSortPopupWindow
import com.netease.briritec.widget.CustomAlbumPopupWindow
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils
import kotlin.jvm.internal.Ref

/**
 * The mode is fixed at construction. Only mode 2 reads input, which it expects to be a List of
 * BaseCoverWrapper; every other mode ignores it.
 */
class AlbumListActionHandler(private val activity: AlbumListActivity, private val mode: Int) :
    (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (mode) {
            1 -> {
                val dialogBuilder = PSDefaultDialog.Builder(activity)
                dialogBuilder.setMessage(Gravity.CENTER, activity.getString(R.string.dialog_delete_album_hint))
                // Confirming goes through DialogClickListener kind 2. The dialog cannot be
                // dismissed, so the user must choose confirm or cancel.
                dialogBuilder.setPositiveButton(
                    activity.getString(R.string.dialog_button_confirm),
                    DialogClickListener(2, activity)
                )
                dialogBuilder.addButton(
                    activity.getString(R.string.cancel),
                    DialogDismissListener(2)
                )
                dialogBuilder.cancelable = false
                dialogBuilder.show()
            }

            2 -> {
                val adapter = activity.adapter
                // The cast fails with ClassCastException if input is not a List at all.
                val list = input as List<BaseCoverWrapper>
                // Passed by reference to the Runnable given to submitList, so that callback sees
                // the value set below after the list is committed. It becomes true only when a
                // non-empty page lands on an empty adapter.
                val notFirstPageFetch = Ref.BooleanRef()
                // Covers the change from empty to filled. Example: the adapter holds 0 items and
                // the page holds 20, so a special album gets its header added and the flag is set.
                // If the adapter already holds 20, neither branch runs.
                if (list.isNotEmpty() && adapter.currentList.isEmpty()) {
                    if (activity.viewModel.isSpecialAlbum()) {
                        val supportFragmentManager = activity.supportFragmentManager
                        val beginTransaction = supportFragmentManager.beginTransaction()
                        beginTransaction.add(R.id.header_container, AlbumListHeaderFragment(), null)
                        beginTransaction.commit()
                    }
                    notFirstPageFetch.element = true
                } else if (list.isEmpty() && adapter.currentList.isNotEmpty() && activity.viewModel.isSpecialAlbum()) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentById(R.id.header_container)
                    if (fragment != null) {
                        val supportFragmentManager = activity.supportFragmentManager
                        val beginTransaction = supportFragmentManager.beginTransaction()
                        beginTransaction.remove(fragment)
                        beginTransaction.commit()
                    }
                }

                // Posting to the empty-text view runs ActionRunnable kind 1 later on the main
                // thread queue rather than inline. It gets the raw page, including wrappers whose
                // cover is null.
                if (activity.viewModel.isSpecialAlbum()) {
                    activity.binding.emptyText.post(
                        ActionRunnable(
                            list,
                            1,
                            activity
                        )
                    )
                }

                // Wrappers without a cover are dropped, so the adapter can hold fewer items than
                // the page. For example, 10 wrappers with 3 null covers submit 7 items.
                val coversList =
                    list.mapNotNull { it.cover }
                adapter.submitList(
                    coversList,
                    ActionRunnable(
                        notFirstPageFetch,
                        2,
                        activity
                    )
                )
            }

            3 -> {
                // Both sort-order modes change albumData in place and then save. When albumData is
                // null the assignment is skipped, but saveSortConfig still runs.
                activity.albumData?.isAscending = true
                activity.saveSortConfig()
            }

            4 -> {
                activity.albumData?.isAscending = false
                activity.saveSortConfig()
            }

            5 -> {
                // A missing album id or type falls back to an empty string before customized
                // global search is launched.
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

            // Mode 6 enters edit mode and mode 0 leaves it. The album popup only offers mode 6
            // when the adapter has items.
            6 -> activity.setEditMode(true)
            0 -> activity.setEditMode(false)
            7 -> {
                val key = activity.viewModel.albumId.value ?: ""
                // A missing type defaults to "media" here, while mode 5 uses an empty string.
                val albumKey = activity.viewModel.albumType.value ?: "media"
                // The lookup runs on the calling thread and returns the album directly. If no
                // album matches both id and type, nothing is launched.
                val album = AppDatabase.getInstance().getCustomizedAlbumInfoDao().getByAlbumIdAndType(key, albumKey)
                if (album != null) {
                    activity.createAlbumLauncher.launch(
                        CreateAlbumActivity.Contract.Input(
                            albumKey, album, true
                        )
                    )
                }
            }

            8 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            9 -> {
                // The value of adapterLazy must be a List of SortRuleInfo, and each entry becomes
                // one checkable popup row.
                val sortRuleInfoList = activity.adapterLazy.value as List<SortRuleInfo>
                val sortPopupWindow = AlbumSortPopupWindow(activity)
                sortPopupWindow.addItemRes(R.string.album_list_title_sort)
                for (sortRuleInfo in sortRuleInfoList) {
                    // The current key is the saved albumData sortType, or else the default rule
                    // for the album type: "other" uses otherRule and any other type, including
                    // null, uses movieRule. Example: with albumData null and type "other", the row
                    // whose key equals otherRule.key is checked.
                    val sortType = activity.albumData?.sortType ?: run {
                        val sortRuleSet =
                            activity.defaultSortRule
                        val albumId =
                            activity.viewModel.albumType.value
                        when (albumId) {
                            "other" -> sortRuleSet.otherRule
                            else -> sortRuleSet.movieRule
                        }.key
                    }
                    // A row is checked when its key equals the current key. Tapping it hands that
                    // SortRuleInfo to ActivityClickAction kind 0.
                    sortPopupWindow.addItem(
                        sortRuleInfo.name,
                        sortType == sortRuleInfo.key,
                        ActivityClickAction(
                            activity,
                            sortRuleInfo,
                            0
                        )
                    )
                }
                // The order rows come back into this class with modes 3 and 4. With albumData
                // null, neither row is checked: ascending falls back to false, and null == false
                // is false.
                sortPopupWindow.addItemRes(R.string.album_list_sort_type)
                sortPopupWindow.addItem(
                    activity.getString(R.string.album_list_sort_order_asc),
                    activity.albumData?.isAscending ?: false,
                    AlbumListActionHandler(
                        activity,
                        3
                    )
                )
                sortPopupWindow.addItem(
                    activity.getString(R.string.album_list_sort_order_desc),
                    activity.albumData?.isAscending == false,
                    AlbumListActionHandler(
                        activity,
                        4
                    )
                )
                sortPopupWindow.showAtAnchor(activity.binding.moreImage)
            }

            else -> {
                // Any mode not matched above, including undefined values, builds the album-action
                // popup, and which entries it has depends on the album type.
                val albumKey = activity.viewModel.albumType.value
                val look = CustomAlbumPopupWindow(activity)
                val anchor = activity.binding.backImage
                // Search is offered for freedom and favorite albums, multi-select for those same
                // types when the adapter has at least one item, and edit and delete for freedom
                // and customize albums. Example: a favorite album with 0 items shows only search.
                val searchAction =
                    if (albumKey == "freedom_album" || albumKey == "favorite_album") {
                        AlbumListActionHandler(
                            activity,
                            5
                        )
                    } else null

                val multiSelectAction =
                    if (activity.adapter.itemCount > 0 && (albumKey == "freedom_album"
                                || albumKey == "favorite_album")
                    ) {
                        AlbumListActionHandler(
                            activity,
                            6
                        )
                    } else null

                val editAction =
                    if (albumKey == "freedom_album" || albumKey == "customize_album") {
                        AlbumListActionHandler(
                            activity,
                            7
                        )
                    } else null

                val deleteAction =
                    if (albumKey == "freedom_album" || albumKey == "customize_album") {
                        // Delete goes to ActivityClickAction kind 1 with the album type rather
                        // than to this class.
                        ActivityClickAction(
                            activity,
                            albumKey,
                            1
                        )
                    } else null

                // Entries without an action are hidden
                val popupBinding = look.binding
                if (searchAction == null) {
                    popupBinding.search.visibility = View.GONE
                } else {
                    // Each visible entry wraps its action in a DaoLambdaDispatcher with its own
                    // kind number (22 to 25) and the popup.
                    popupBinding.search.setOnClick(true, DaoLambdaDispatcher(searchAction, 22, look))
                }
                if (multiSelectAction == null) {
                    popupBinding.multiSelect.visibility = View.GONE
                } else {
                    popupBinding.multiSelect.setOnClick(true, DaoLambdaDispatcher(multiSelectAction, 23, look))
                }
                if (editAction == null) {
                    popupBinding.edit.visibility = View.GONE
                } else {
                    popupBinding.edit.setOnClick(true, DaoLambdaDispatcher(editAction, 24, look))
                }
                if (deleteAction == null) {
                    popupBinding.delete.visibility = View.GONE
                } else {
                    popupBinding.delete.setOnClick(true, DaoLambdaDispatcher(deleteAction, 25, look))
                }
                // Being focusable and outside-touchable, together with a non-null background, lets
                // a touch outside the popup close it. update() applies these settings to the
                // popup.
                look.isFocusable = true
                look.isOutsideTouchable = true
                look.animationStyle = 2131951628
                look.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                look.update()

                // Show below the anchor, aligned to the right edge of the screen
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val context = popupBinding.root.context
                val widthPixels = context.resources.displayMetrics.widthPixels
                look.width = ViewGroup.LayoutParams.WRAP_CONTENT
                look.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // With Gravity.END, x is measured from the screen's right edge. Example: a 1080 px
                // screen, an anchor at left 40 that is 96 wide, and 24dp at 72 px give 1080 - 40 -
                // 48 - 72 = 920.
                val x = widthPixels - location[0] - anchor.width / 2 - UIUtils.dipToPx(context, 24.0f)
                val y = location[1]
                // The y offset puts the popup's top at the anchor's bottom edge minus 2dp, so it
                // overlaps the anchor slightly.
                look.showAtLocation(
                    anchor,
                    Gravity.TOP or Gravity.END,
                    x,
                    anchor.height + y - UIUtils.dipToPx(context, 2.0f)
                )
            }
        }
        return Unit
    }
}
