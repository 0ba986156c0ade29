/*
 * Click callback for a download-management row that reports a pause to the adapter for every type
 * value.
 */
package com.netease.briritec.adapter

import android.view.View

class DownloadManageModelClickHandler(
    val model: DownloadManageAdapter.Model,
    val adapter: DownloadManageAdapter,
    val holder: DownloadManageAdapter.Holder,
    val type:Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            // apply sets speed to zero on the model object itself and then passes that same object
            // on, so the row's model keeps speed 0 afterwards.
            0 -> adapter.onPauseListener(
                holder.bindingAdapterPosition,
                model.apply { speed = 0L }
            )

            else -> adapter.onPauseListener(
                holder.bindingAdapterPosition,
                model.apply { speed = 0L }
            )
        }
    }
}
