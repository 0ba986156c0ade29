/*
 * Numbers the voice-command badges of items inside nested RecyclerViews as one running sequence
 * across the outer list. attach stores the outer list, both resolvers and the lifecycle owner,
 * then hooks scroll, child-attach and adapter-data listeners, and each of these ends in
 * updateBadges. The outer resolver turns an outer child view into its inner RecyclerView, and the
 * badge resolver turns an inner view holder into its badge TextView. attachedRecyclers is shared
 * state recording which inner lists carry innerScrollListener. updateBadges first blanks every
 * badge through hideBadges, then numbers only the badges that overlap the outer list's visible
 * area.
 */
package com.netease.briritec.utils

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.VoiceBadgeLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.telvetia.viewcmd.VoiceViewCmdUtils
import app.dispatch.DispatchLambda

/**
 * Helper for handling nested RecyclerViews in Lantu voice control.
 * Aggregates badges from inner items into a single consecutive sequence.
 */
class LantuVoiceBadgeNestedHelper {
    var recyclerView: RecyclerView? = null
    var lifecycleOwner: LifecycleOwner? = null
    var outerResolver: DaoQueryDispatcher? = null
    var badgeResolver: DaoQueryDispatcher? = null
    /**
     * While false, updateBadges returns right after hideBadges, so every badge stays hidden.
     */
    var badgesEnabled = false

    /**
     * Inner lists that currently carry innerScrollListener; the results of add and remove keep a
     * listener from being added twice or removed when it was never added.
     */
    val attachedRecyclers = mutableSetOf<RecyclerView>()

    /**
     * Renumbers once an inner list settles, because scrolling it changes which of its badges
     * overlap the outer list's visible area.
     */
    val innerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateBadges()
            }
        }
    }

    /**
     * Renumbers once the outer list settles, because rows entering or leaving change the whole
     * sequence.
     */
    val outerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateBadges()
            }
        }
    }

    /**
     * Keeps inner scroll listeners in step with row recycling: an outer row's inner list gets the
     * listener when the row attaches and loses it when the row detaches, if the resolver yields a
     * RecyclerView at all.
     */
    val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            (outerResolver?.invoke(view) as RecyclerView?)?.let { childRv ->
                if (attachedRecyclers.add(childRv)) {
                    childRv.addOnScrollListener(innerScrollListener)
                }
            }
        }
        override fun onChildViewDetachedFromWindow(view: View) {
            (outerResolver?.invoke(view) as RecyclerView?)?.let { childRv ->
                if (attachedRecyclers.remove(childRv)) {
                    childRv.removeOnScrollListener(innerScrollListener)
                }
            }
        }
    }

    /**
     * Every adapter change is posted instead of handled inside the notification, so renumbering
     * runs on a later turn of the UI thread's message loop.
     */
    val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() { recyclerView?.post(Runnable { updateBadges() }) }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { recyclerView?.post(Runnable { updateBadges() }) }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { recyclerView?.post(Runnable { updateBadges() }) }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { recyclerView?.post(Runnable { updateBadges() }) }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { recyclerView?.post(Runnable { updateBadges() }) }
    }

    val lifecycleObserver = VoiceBadgeLifecycleObserver(5, this)

    /**
     * The adapter must already be set, because the data observer is skipped when adapter is null
     * and no later step registers it.
     */
    fun attach(lifecycleOwner: LifecycleOwner, recyclerView: RecyclerView, outerResolver: DaoQueryDispatcher, badgeResolver: DaoQueryDispatcher) {
        this.recyclerView = recyclerView
        this.lifecycleOwner = lifecycleOwner
        this.outerResolver = outerResolver
        this.badgeResolver = badgeResolver
        recyclerView.addOnScrollListener(outerScrollListener)
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        recyclerView.adapter?.registerAdapterDataObserver(dataObserver)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // Rows already on screen fire no attach callback for the listener just added, so their
        // inner lists are hooked here directly.
        for (i in 0 until recyclerView.childCount) {
            (outerResolver.invoke(recyclerView.getChildAt(i)) as RecyclerView?)?.let { childRv ->
                if (attachedRecyclers.add(childRv)) {
                    childRv.addOnScrollListener(innerScrollListener)
                }
            }
        }

        val observer = DispatchLambda(19, this)
        // Binding to lifecycleOwner means values are forwarded only while the owner is at least
        // started, and LiveData drops the observation once the owner is destroyed.
        LantuVoiceManager.awakeState.observe(lifecycleOwner, Observer { awake ->
            observer.invoke(awake)
        })
    }

    /**
     * Walks every visible outer row's inner children; INVISIBLE keeps each badge's layout space,
     * and setBadge is passed an empty string.
     */
    fun hideBadges() {
        recyclerView?.let { rv ->
            for (i in 0 until rv.childCount) {
                (outerResolver?.invoke(rv.getChildAt(i)) as RecyclerView?)?.let { childRv ->
                    for (j in 0 until childRv.childCount) {
                        childRv.getChildViewHolder(childRv.getChildAt(j))?.let { holder ->
                            (badgeResolver?.invoke(holder) as TextView?)?.let { badgeView ->
                                badgeView.visibility = View.INVISIBLE
                                VoiceViewCmdUtils.setBadge(badgeView, "")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Numbers from 1 upward in outer-row order, then inner-child order; for example two outer rows
     * each showing three overlapping badges yield 1 to 3 and 4 to 6.
     */
    fun updateBadges() {
        val rv = recyclerView ?: return
        hideBadges()
        if (!badgesEnabled) return
        val rvRect = Rect()
        // False when the outer list has no visible area on screen, in which case everything stays
        // hidden.
        if (!rv.getGlobalVisibleRect(rvRect)) return
        var globalIndex = 1
        for (i in 0 until rv.childCount) {
            (outerResolver?.invoke(rv.getChildAt(i)) as RecyclerView?)?.let { childRv ->
                val childRect = Rect()
                // return@let skips only this inner list, so an off-screen row does not stop
                // numbering of later rows.
                if (!childRv.getGlobalVisibleRect(childRect)) return@let

                for (j in 0 until childRv.childCount) {
                    childRv.getChildViewHolder(childRv.getChildAt(j))?.let { holder ->
                        (badgeResolver?.invoke(holder) as TextView?)?.let { badgeView ->
                            val visible = if (badgeView.width != 0 && badgeView.height != 0) {
                                val location = IntArray(2)
                                badgeView.getLocationInWindow(location)
                                // For example, a 40×40 badge at (100, 900) against rvRect (0, 0,
                                // 1920, 880) does not intersect and stays hidden.
                                Rect.intersects(rvRect, Rect(location[0], location[1], location[0] + badgeView.width, location[1] + badgeView.height))
                            } else false

                            if (visible) {
                                badgeView.visibility = View.VISIBLE
                                badgeView.text = globalIndex.toString()
                                VoiceViewCmdUtils.setBadge(badgeView, "Video")
                                // Advances only for shown badges, so the numbers stay consecutive
                                // with no gaps for hidden items.
                                globalIndex++
                            }
                        }
                    }
                }
            }
        }
    }
}
