/*
 * Performs the action of one source menu row, picked by type, and dismisses the dialog on every
 * branch. Types 0, 1 and 3 open an activity for the source. Type 2 and the default branch post a
 * select or remove action to the parent fragment manager under source_menu_result. Types 1 and 2
 * first check storage permission for external storage on supported car brands.
 */
package com.netease.briritec.dialog

import android.view.View
import androidx.core.os.bundleOf
import com.netease.briritec.activity.EmbyAlbumListActivity
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.NewSourceConfigActivity
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.ToastUtil
import kotlin.jvm.functions.Function1

class SourceMenuActionListener(
    val source: Source,
    val fragment: SourceMenuDialogFragment,
    val type: Int
) :
    Function1<Any?, Unit> {
    /**
     * This constructor swaps the argument order and fixes the type at 4. Type 4 falls to the else
     * branch, which removes the source.
     */
    constructor(fragment: SourceMenuDialogFragment, source: Source) : this(source, fragment, 4)

    override fun invoke(view: Any?) {
        when (type) {
            0 -> {
                val it = view as View
                // The cast throws unless the source is a BaseEmbySource.
                EmbyAlbumListActivity.start(it.context, source as BaseEmbySource, null)
                fragment.dismiss()
            }

            1 -> {
                val it = view as View
                // On supported car brands, external storage needs storage permission. Without it,
                // a toast is shown, dismiss() is called and nothing is launched.
                if (AppUtils.isSupportedCarBrand() && source is ExternalStorageSource) {
                    if (!CarUtils.hasStoragePermission()) {
                        ToastUtil.showResource(2131886485)
                        fragment.dismiss()
                        return
                    }
                }
                FileTreeActivity.launchFromResource(it.context, source)
                fragment.dismiss()
            }

            2 -> {
                val it = view as View
                // This is the same permission gate as type 1. When the check fails, no select
                // result is sent to the parent.
                if (AppUtils.isSupportedCarBrand() && source is ExternalStorageSource) {
                    if (!CarUtils.hasStoragePermission()) {
                        ToastUtil.showResource(2131886485)
                        fragment.dismiss()
                        return
                    }
                }
                // The Source object goes into the bundle as it is. bundleOf throws for value types
                // a Bundle cannot hold.
                val result = bundleOf("action" to "select", "source" to source)
                fragment.parentFragmentManager.setFragmentResult("source_menu_result", result)
                fragment.dismiss()
            }

            3 -> {
                val it = view as View
                NewSourceConfigActivity.start(
                    it.context, source, source.type(),
                    fragment.invalidSource
                )
                fragment.dismiss()
            }

            else -> {
                val it = view as View
                val result = bundleOf("action" to "remove", "source" to source)
                fragment.parentFragmentManager.setFragmentResult("source_menu_result", result)
                fragment.dismiss()
            }
        }
    }
}
