/*
 * Click callback for a download-management row: for every type value it asks the adapter to
 * continue the download of model at the holder's current position.
 */
package com.netease.briritec.adapter

import android.view.View
import com.netease.briritec.databinding.ItemDownloadManageBinding

class DownloadManageDeleteHandler(
    val adapter: DownloadManageAdapter,
    val binding: ItemDownloadManageBinding,
    val holder: DownloadManageAdapter.Holder,
    val model: DownloadManageAdapter.Model?,
    val type: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            // The position is read when the click happens, so it follows the row if it moved after
            // binding; model!! throws if the handler was built with a null model.
            0 -> adapter.continueDownload(binding.root.context, holder.bindingAdapterPosition, model!!)
            else -> adapter.continueDownload(binding.root.context, holder.bindingAdapterPosition, model!!)
        }
    }
}
