/*
 * Used as a list-commit callback that switches a pick dialog's loading view to its content: kind 0
 * for episodes, any other kind for seasons.
 */
package com.netease.briritec.dialog

class PickDialogRefreshRunnable(private val fragment: BaseAdaptiveDialogFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            (fragment as PickEpisodeDialogFragment).binding.loadingView.showContent()
        } else {
            (fragment as PickSeasonDialogFragment).binding.loadingView.showContent()
        }
    }
}
