/*
 * Supplies a single header row for a file tree list that shows the current path, or collapses to
 * no visible text and no bottom padding when hidden, in resource-library mode, or at the root.
 * State lives in plain mutable properties that trigger no refresh here, so after changing them the
 * row must be rebound for the change to appear.
 */
package com.netease.filmlytv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemHeaderPathBinding
import com.ps.framework.utils.UIUtils

class FileTreeHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * An empty string or "/" counts as the root, and no path is shown for it.
     */
    var path: String = ""

    /**
     * When true, the header collapses whatever the path is.
     */
    var hidden: Boolean = false

    /** Set by the file tree in its resource-library (grid) view, where the header row collapses as when hidden. */
    var isResourceLibMode: Boolean = false

    /**
     * There is always exactly one row, even when the header has nothing to show; collapsing is
     * done by hiding its views.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FileTreeHeaderAdapter.VH) {
            holder.binding.let { binding ->
                val root = binding.root
                // Every branch sets visibility and bottom padding explicitly, because the same
                // holder is rebound and would otherwise keep the state from the previous bind.
                if (hidden || isResourceLibMode) {
                    binding.headerPathTextView.visibility = View.GONE
                    binding.headerPathOwnerTextView.text =
                        root.context.getString(com.netease.briritec.R.string.file_tree_header)

                    binding.headerPathOwnerTextView.visibility = View.GONE
                    root.setPadding(
                        root.paddingLeft,
                        root.paddingTop,
                        root.paddingRight,
                        0
                    )
                } else {
                    if (path.isNotEmpty() && path != "/") {
                        val path = path
                        binding.headerPathTextView.text = path
                        binding.headerPathTextView.visibility = View.VISIBLE
                        binding.headerPathOwnerTextView.visibility = View.VISIBLE
                        // 8dp of bottom padding separates a visible path from the list below; the
                        // other branches reset it to 0.
                        val dimens = UIUtils.dipToPx(root.context, 8f)
                        root.setPadding(
                            root.paddingLeft,
                            root.paddingTop,
                            root.paddingRight,
                            dimens
                        )

                    } else {
                        binding.headerPathTextView.visibility = View.GONE
                        binding.headerPathOwnerTextView.visibility = View.GONE
                        root.setPadding(
                            root.paddingLeft,
                            root.paddingTop,
                            root.paddingRight,
                            0
                        )

                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemHeaderPathBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    inner class VH(val binding: ItemHeaderPathBinding) : RecyclerView.ViewHolder(binding.root)
}
