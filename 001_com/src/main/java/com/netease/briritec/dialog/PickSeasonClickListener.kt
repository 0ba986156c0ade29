/*
 * Serves three callbacks of the season picker dialog, picked by type. Type 0 closes the dialog on
 * a click, and type 1 reacts to load states of the season list. Other types take the chosen
 * EditDetailSeason.
 */
package com.netease.briritec.dialog

import android.view.View
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditDetailSeason
import kotlin.jvm.functions.Function1

class PickSeasonClickListener(
    val fragment: PickSeasonDialogFragment,
    val type: Int
) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val it = p1 as View
                fragment.dismiss()
            }

            1 -> {
                val it = p1 as LoadState<List<EditDetailSeason>>
                // Matching on ordinal ties these branches to the declaration order of the status
                // enum. Reordering its constants changes which view is shown for a state.
                when (it.status.ordinal) {
                    0 -> {
                        fragment.binding.loadingView.showLoading()
                    }

                    1 -> {
                        // In submitList, the second argument is a commit callback that runs after
                        // the list diff has been applied.
                        fragment.adapter.submitList(
                            it.data,
                            PickDialogRefreshRunnable(fragment, 1)
                        )
                    }

                    else -> {
                        fragment.binding.loadingView.showError()
                    }
                }
            }

            else -> {
                val it = p1 as EditDetailSeason
                // The season is stored in the view model before dismiss() is called.
                fragment.viewModel.selectedSeason.value = it
                fragment.dismiss()
            }
        }
    }
}
