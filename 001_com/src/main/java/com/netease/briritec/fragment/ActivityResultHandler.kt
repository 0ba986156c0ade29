/*
 * Routes an activity result by mode: mode 0 reloads a FileTreeFragment's media files, and any
 * other mode toasts success on a MediaLibraryFragment; a fragment of the wrong type makes the cast
 * throw.
 */
package com.netease.briritec.fragment

import androidx.activity.result.ActivityResultCallback
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.utils.ToastUtil

class ActivityResultHandler(
    private val fragment: BaseFragment,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val f = fragment as FileTreeFragment
                // A null result leaves the selection and the list untouched.
                result ?: return
                f.selectedNodes.clear()
                f.mediaFilesAdapter.notifyDataSetChanged()
                f.updateViewState()
                f.fetchMediaFiles()
            }

            else -> {
                val f = fragment as MediaLibraryFragment
                val refresh = result as Boolean
                // Only true shows the toast; false does nothing.
                if (refresh) {
                    ToastUtil.show(f.getString(R.string.edit_search_success))
                }
            }
        }
    }
}
