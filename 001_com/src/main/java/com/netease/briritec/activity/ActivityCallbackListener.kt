package com.netease.briritec.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.netease.briritec.adapter.MediaFilesAdapter
import com.netease.briritec.fragment.FileTreeFragment

/**
 * Attach listener of a file-tree host's fragment manager (kind 2: ResourceLibFileTreeActivity):
 * every FileTreeFragment attached there reports its clicks to the host.
 */
class ActivityCallbackListener(
    private val kind: Int,
    private val host: MediaFilesAdapter.IOnMediaFileClicked,
) : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment is FileTreeFragment) {
            fragment.clickListener = host
        }
    }
}
