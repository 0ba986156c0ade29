/*
 * Mode 0 fetches the fragment's media files. Any other mode leaves the page and reopens source
 * setup for the current source's type, so the account can be changed.
 */
package com.netease.briritec.fragment

import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.source.Source

class FileTreeActionHandler(
    private val fragment: FileTreeFragment,
    private val actionType: Int
) : () -> Unit {

    override fun invoke() {
        when (actionType) {
            0 -> fragment.fetchMediaFiles()
            else -> {
                // If there is no source, or its type has no mapping, nothing happens, not even the
                // back navigation.
                val source = fragment.getViewModel().sourceLiveData.value ?: return
                val sType = Source.sourceTypeOf(source.type()) ?: return
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                NewSourceActivity.startWithSourceType(
                    fragment.requireContext(),
                    sType,
                    "change_platform_account"
                )
            }
        }
    }
}
