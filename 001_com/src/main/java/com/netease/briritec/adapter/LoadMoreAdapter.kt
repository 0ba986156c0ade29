package com.netease.briritec.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R

/**
 * The one-row footer under the typed search results, [height] pixels tall: "loading" while
 * [isLoading], "no more" once [isEnd], empty otherwise. Callers notify row 0 after a change.
 */
class LoadMoreAdapter(private val height: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isEnd = false
    var isLoading = false

    fun reset() {
        isEnd = false
        isLoading = false
        notifyItemChanged(0)
    }

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        when {
            isLoading -> text.setText(R.string.load_more_loading)
            isEnd -> text.setText(R.string.load_more_no_more)
            else -> text.text = null
        }
        text.visibility = if (isLoading || isEnd) View.VISIBLE else View.INVISIBLE
    }
}
