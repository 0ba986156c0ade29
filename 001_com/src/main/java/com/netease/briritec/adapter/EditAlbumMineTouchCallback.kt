/*
 * Lets album rows be dragged up or down, with no swiping, and scrolls the outer list while a row
 * nears the screen edges. onSelectedChanged dims the dragged row's cover, records it and starts
 * the AutoScrollHandler loop on the outer RecyclerView; leaving the drag state or clearView
 * restores the opacity and stops the loop. Each move is handed to the adapter's onItemMove with
 * absolute adapter positions. selectedViewHolder is the state shared between the selection
 * callbacks and the scroll loop.
 */
package com.netease.briritec.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class EditAlbumMineTouchCallback(
    private val listAdapter: EditAlbumMineListAdapter,
    private val recyclerView: RecyclerView
) : ItemTouchHelper.Callback() {
    private val autoScrollHandler: AutoScrollHandler? = AutoScrollHandler()
    /**
     * Set only while an EditAlbumMineListVH is dragged; for other holder types it stays null, so
     * the loop posts ticks but scrolls nothing.
     */
    private var selectedViewHolder: EditAlbumMineListAdapter.EditAlbumMineListVH? = null

    // Scrolls the list while the dragged item is near the top or bottom of the screen
    private inner class AutoScrollHandler : Runnable {
        var autoScrolling: Boolean = false
        override fun run() {
            recyclerView.run {
                if (autoScrolling) {
                    selectedViewHolder?.let {
                        val view = it.itemView
                        // The row's screen position is compared with the full display height, not
                        // with the list's own bounds.
                        val screenHeight = view.context.resources.displayMetrics.heightPixels
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        val top = location[1]
                        val bottom = top + view.height
                        val scrollStep = 20
                        // Top within 200 px of the screen top scrolls up 20 px per tick and wins
                        // over the bottom check; for example with a 2000 px screen, a bottom at
                        // 1950 reaches 1900 and scrolls down 20 px.
                        val scrollY = if (top <= 200) {
                            -scrollStep
                        } else if (bottom >= screenHeight - 100) {
                            scrollStep
                        } else {
                            0
                        }

                        if (scrollY != 0) {
                            scrollBy(0, scrollY)
                        }
                    }

                    // Reposts every 16 ms until autoScrolling is cleared, moving at most 20 px per
                    // tick.
                    if (autoScrolling) {
                        postDelayed(this@AutoScrollHandler, 16L)
                    }
                }
            }
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Swipe flags are 0, so only vertical drags happen and onSwiped is never triggered.
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return listAdapter.onItemMove(source.absoluteAdapterPosition, target.absoluteAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Stops the loop when the interaction ends, even if onSelectedChanged did not already do
        // so.
        super.clearView(recyclerView, viewHolder)
        autoScrollHandler?.run {
            autoScrolling = false
            this@EditAlbumMineTouchCallback.recyclerView.removeCallbacks(this)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        val vh = viewHolder as? EditAlbumMineListAdapter.EditAlbumMineListVH
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            vh?.binding?.cover?.alpha = 0.4F
            selectedViewHolder = vh

            autoScrollHandler?.apply {
                // The guard keeps a second drag start from posting a second, parallel scroll loop.
                if (!autoScrolling) {
                    autoScrolling = true
                    recyclerView.post(this)
                }
            }
        } else {
            (vh ?: selectedViewHolder)?.binding?.cover?.alpha = 1F
            selectedViewHolder = null
            autoScrollHandler?.apply {
                autoScrolling = false
                recyclerView.removeCallbacks(this)
            }
        }
    }
}
