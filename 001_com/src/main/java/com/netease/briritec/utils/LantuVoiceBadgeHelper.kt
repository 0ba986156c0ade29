/*
 * Numbers the on-screen rows of a RecyclerView with voice-command badges while LantuVoiceManager
 * reports the awake state as true, and hides the badges otherwise. attach wires a scroll listener,
 * an adapter data observer and lifecycle observers to one RecyclerView. Each of these funnels into
 * updateBadges, which first hides every badge and then renumbers the visible ones from 1. detach
 * undoes the wiring and runs on the owner's ON_DESTROY.
 */
package com.netease.briritec.utils

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.viewcmd.VoiceViewCmdUtils

class LantuVoiceBadgeHelper {
    
    var recyclerView: RecyclerView? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Maps a bound row to the TextView that shows its badge; rows for which it returns null are
     * skipped in both passes.
     */
    private var badgeTextProvider: ((RecyclerView.ViewHolder) -> TextView?)? = null
    var badgeEnabled = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Renumbers only once scrolling stops, not on each scrolled frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateBadges()
            }
        }
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // Posted rather than run inline, so the update happens after the adapter notification
            // returns; if detach ran in between, updateBadges returns early.
            recyclerView?.post { updateBadges() }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView?.post { updateBadges() }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            recyclerView?.post { updateBadges() }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            recyclerView?.post { updateBadges() }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            recyclerView?.post { updateBadges() }
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            detach()
        }
    }

    fun attach(
        owner: LifecycleOwner,
        rv: RecyclerView,
        provider: (RecyclerView.ViewHolder) -> TextView?,
    ) {
        recyclerView = rv
        lifecycleOwner = owner
        badgeTextProvider = provider
        
        rv.addOnScrollListener(scrollListener)
        // Registers only with the adapter present at attach time, so attach must come after
        // setting the adapter; an adapter swapped in later is not observed.
        rv.adapter?.registerAdapterDataObserver(dataObserver)
        owner.lifecycle.addObserver(lifecycleObserver)
        
        // LiveData drops this observer when the owner is destroyed, so detach does not remove it.
        LantuVoiceManager.awakeState.observe(owner) { isAwake ->
            badgeEnabled = isAwake
            if (badgeEnabled) {
                updateBadges()
            } else {
                hideBadges()
            }
        }
    }

    fun detach() {
        hideBadges()
        recyclerView?.removeOnScrollListener(scrollListener)
        try {
            recyclerView?.adapter?.unregisterAdapterDataObserver(dataObserver)
        } catch (ignored: IllegalStateException) {
            // The observer may not be registered with the current adapter.
        }
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        recyclerView = null
        lifecycleOwner = null
        badgeTextProvider = null
    }

    fun hideBadges() {
        val rv = recyclerView ?: return
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val holder = rv.getChildViewHolder(child) ?: continue
            val badgeTextView = badgeTextProvider?.invoke(holder) ?: continue
            badgeTextView.visibility = View.INVISIBLE
            VoiceViewCmdUtils.setBadge(badgeTextView, "")
        }
    }

    fun updateBadges() {
        val rv = recyclerView ?: return
        // Hiding first clears numbers left on rows that scrolled out of range or lost visibility.
        hideBadges()
        if (!badgeEnabled) return

        var badgeNumber = 1
        val rvRect = Rect()
        // If the list has no on-screen area, every badge stays hidden.
        if (!rv.getGlobalVisibleRect(rvRect)) return

        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val holder = rv.getChildViewHolder(child) ?: continue
            val badgeTextView = badgeTextProvider?.invoke(holder) ?: continue

            // A zero-size badge gets no number and does not use one up.
            val isVisible = if (badgeTextView.width == 0 || badgeTextView.height == 0) {
                false
            } else {
                val badgeTextViewRect = android.graphics.Rect().apply {
                    val location = IntArray(2)
                    badgeTextView.getLocationInWindow(location)
                    left = location[0]
                    top = location[1]
                    right = left + badgeTextView.width
                    bottom = top + badgeTextView.height
                }
                // A badge counts as visible when any part of its window rectangle overlaps the
                // list's visible rectangle, so partly clipped rows still get a number.
                Rect.intersects(rvRect, badgeTextViewRect)
            }

            if (!isVisible) continue

            badgeTextView.visibility = View.VISIBLE
            badgeTextView.text = badgeNumber.toString()
            VoiceViewCmdUtils.setBadge(badgeTextView, "Video")
            // Numbers follow child order; if the first child's badge is skipped, the next visible
            // ones read 1, 2, 3.
            badgeNumber++
        }
    }
}
