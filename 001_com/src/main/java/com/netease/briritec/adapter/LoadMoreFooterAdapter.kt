package com.netease.briritec.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemLoadMoreFooterBinding

/**
 * The paging footer appended (through a ConcatAdapter) below a list: one row while it shows a
 * state, none while hidden. A tap on the idle or failed footer runs [retryAction].
 */
class LoadMoreFooterAdapter(var retryAction: (() -> Unit)? = null) :
    RecyclerView.Adapter<LoadMoreFooterAdapter.VH>() {
    /** The name the search screens use for [retryAction]. */
    var onRetry: (() -> Unit)?
        get() = retryAction
        set(value) {
            retryAction = value
        }

    constructor(context: Context) : this(null)

    class VH(val binding: ItemLoadMoreFooterBinding) : RecyclerView.ViewHolder(binding.root)

    /** One of [STATE_HIDDEN], [STATE_LOADING], [STATE_LOAD_MORE], [STATE_NO_MORE], [STATE_FAILED]. */
    var state = STATE_HIDDEN
        private set

    /** Row size in pixels; 0 keeps the layout's own. */
    var footerWidth = 0
    var footerHeight = 0
    val footerPadding = Rect()

    fun setPaddings(padding: Rect) {
        footerPadding.set(padding)
        if (state != STATE_HIDDEN) notifyItemChanged(0)
    }

    fun setLoadMode(mode: Int) {
        val old = state
        if (old == mode) return
        state = mode
        when {
            old == STATE_HIDDEN -> notifyItemInserted(0)
            mode == STATE_HIDDEN -> notifyItemRemoved(0)
            else -> notifyItemChanged(0)
        }
    }

    fun showLoading() = setLoadMode(STATE_LOADING)
    fun showLoadingMore() = setLoadMode(STATE_LOADING)
    fun showLoadMore() = setLoadMode(STATE_LOAD_MORE)
    fun showNoMore() = setLoadMode(STATE_NO_MORE)
    fun showEnd() = setLoadMode(STATE_NO_MORE)
    fun showFooter() = setLoadMode(STATE_NO_MORE)
    fun showLoadFailed() = setLoadMode(STATE_FAILED)
    fun showError() = setLoadMode(STATE_FAILED)
    fun hide() = setLoadMode(STATE_HIDDEN)
    fun hideLoading() = setLoadMode(STATE_HIDDEN)
    fun hideFooter() = setLoadMode(STATE_HIDDEN)
    fun reset() = setLoadMode(STATE_HIDDEN)

    override fun getItemCount(): Int = if (state == STATE_HIDDEN) 0 else 1

    override fun getItemViewType(position: Int): Int = R.layout.item_load_more_footer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemLoadMoreFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val binding = holder.binding
        val root = binding.root
        root.layoutParams?.let { params ->
            if (footerWidth != 0) params.width = footerWidth
            if (footerHeight != 0) params.height = footerHeight
            root.layoutParams = params
        }
        root.setPadding(footerPadding.left, footerPadding.top, footerPadding.right, footerPadding.bottom)
        binding.loadMoreLoadingStatusImageView.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        binding.loadMoreLoadingStatusTextView.setText(
            when (state) {
                STATE_LOADING -> R.string.load_more_loading
                STATE_LOAD_MORE -> R.string.load_more_idle
                STATE_FAILED -> R.string.load_more_failed
                else -> R.string.load_more_no_more
            }
        )
        root.setOnClickListener {
            if (state == STATE_FAILED || state == STATE_LOAD_MORE) {
                setLoadMode(STATE_LOADING)
                retryAction?.invoke()
            }
        }
    }

    companion object {
        const val STATE_HIDDEN = 0
        const val STATE_LOADING = 1
        const val STATE_LOAD_MORE = 2
        const val STATE_NO_MORE = 3
        const val STATE_FAILED = 4
    }
}
