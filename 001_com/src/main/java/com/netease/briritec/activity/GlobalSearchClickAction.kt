/*
 * Dispatches GlobalSearchActivity's click handlers by the mode fixed at construction, casting the
 * argument to View. Mode 0 goes back through the back-press dispatcher. Every other mode launches
 * the search-result screen with the activity's album id and type. isAdd is true only when the
 * activity's source is CUSTOMIZE.
 */
package com.netease.briritec.activity

import android.view.View
import kotlin.Unit

// Click handlers of GlobalSearchActivity, chosen by mode.
class GlobalSearchClickAction : (Any?) -> Unit {
    private val activity: GlobalSearchActivity
    private val mode: Int

    constructor(activity: GlobalSearchActivity, mode: Int) {
        this.activity = activity
        this.mode = mode
    }

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                Handler@ { _: View ->
                    activity.onBackPressedDispatcher.onBackPressed()
                }(p1 as View)
            }
            1 -> {
                // Mode 1 and the else branch launch the same input, so any mode other than 0
                // behaves identically.
                Handler@ { _: View ->
                    activity.launcher.launch(
                        GlobalSearchResultActivity.Contract.Input(
                            activity.albumId,
                            activity.albumType,
                            isAdd = activity.source == GlobalSearchActivity.Companion.SearchType.CUSTOMIZE
                        )
                    )
                }(p1 as View)
            }
            else -> {
                Handler@ { view: View ->
                    activity.launcher.launch(
                        GlobalSearchResultActivity.Contract.Input(
                            activity.albumId,
                            activity.albumType,
                            isAdd = activity.source == GlobalSearchActivity.Companion.SearchType.CUSTOMIZE
                        )
                    )
                }(p1 as View)
            }
        }
    }
}
